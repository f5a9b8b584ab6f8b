/*
 * Maps each group to its display label and turns a flat type list into ordered picker sections.
 */
package com.melredor.android.core.documents

/** Display labels for document-type groups and grouping of the catalogue. */
object DocumentTypeTaxonomy {
    /**
     * Must hold a label for every group, since group() reads it with getValue, which throws on a
     * missing key.
     */
    val groupLabels: Map<DocumentTypeGroup, String> = mapOf(
        DocumentTypeGroup.IDENTITY to "Identity",
        DocumentTypeGroup.INSURANCE to "Insurance",
        DocumentTypeGroup.FINANCIAL to "Financial",
        DocumentTypeGroup.PROPERTY to "Property",
        DocumentTypeGroup.VEHICLE to "Vehicle",
        DocumentTypeGroup.MEDICAL to "Medical",
        DocumentTypeGroup.BUSINESS to "Business",
        DocumentTypeGroup.EDUCATION to "Education",
        DocumentTypeGroup.LEGAL to "Legal",
        DocumentTypeGroup.SUBSCRIPTION to "Subscriptions & Licences",
        DocumentTypeGroup.OTHER to "Other",
    )

    /** Group a flat catalogue into ordered sections for the type-picker UI. */
    fun group(types: List<DocumentTypeDef>): List<DocumentTypeGroupSection> =
        DocumentTypeGroup.values().mapNotNull { group ->
            val members = types.filter { it.group == group }
            // Empty groups are dropped; e.g. car(VEHICLE) then passport(IDENTITY) gives an
            // Identity section before a Vehicle section, and members keep their input order.
            if (members.isEmpty()) null
            else DocumentTypeGroupSection(
                group = group,
                label = groupLabels.getValue(group),
                types = members,
            )
        }
}
