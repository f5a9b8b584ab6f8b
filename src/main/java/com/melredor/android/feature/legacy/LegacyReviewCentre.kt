package com.melredor.android.feature.legacy

import java.time.LocalDate
import java.time.format.DateTimeParseException
import java.time.temporal.ChronoUnit
import java.util.Locale

/**
 * The Review Centre: everything that is wrong or missing, in one place, about
 * the block.
 *
 * Expiries, missing information, stale records and digital assets without a
 * plan are all the same question asked several ways: what here is not what it
 * should be, and what should I do about it.
 */
object LegacyReviewCentre {

    /**
     * Reviews sort by ordinal, so this declaration order is the display order, with CRITICAL
     * first.
     */
    enum class Severity { CRITICAL, WARNING, INFO }

    enum class Finding {
        EXPIRED,
        EXPIRING_SOON,
        INCOMPLETE,
        MISSING_DOCUMENT,
        NO_ONE_NAMED,
        NO_DIGITAL_ACTION,
        STALE,
    }

    data class ReviewItem(
        val objectId: String,
        val title: String,
        val typeLabel: String,
        val family: String,
        val finding: Finding,
        val severity: Severity,
        val advice: String,
    )

    data class Review(
        val items: List<ReviewItem>,
        val criticalCount: Int,
        val warningCount: Int,
        val infoCount: Int,
        val uncoveredFamilies: List<String>,
    )

    /** A record untouched for longer than this is flagged for a check. */
    private const val STALE_AFTER_DAYS = 365L

    /**
     * Inclusive: a date exactly 60 days ahead is flagged.
     */
    private const val EXPIRING_WINDOW_DAYS = 60L

    fun review(
        objects: List<LegacyObjectResponse>,
        definitions: List<LegacyTypeDefinitionDto>,
        titles: Map<String, String> = emptyMap(),
        relationshipCounts: Map<String, Int> = emptyMap(),
        missingRequiredDocuments: Map<String, List<DocumentRoleDto>> = emptyMap(),
        today: LocalDate = LocalDate.now(),
    ): Review {
        // If two definitions share a typeKey, the later one wins.
        val byType = definitions.associateBy { it.typeKey }
        // Archived and closed records raise no findings. One object can produce several items, so
        // item counts can be higher than object counts.
        val items = objects
            .filter { it.status != "ARCHIVED" && it.status != "CLOSED" }
            .flatMap { row ->
                val definition = byType[row.typeKey]
                findingsFor(
                    row = row,
                    definition = definition,
                    title = titles[row.id],
                    relationshipCount = relationshipCounts[row.id],
                    missingDocuments = missingRequiredDocuments[row.id],
                    today = today,
                )
            }
            .sortedWith(compareBy({ it.severity.ordinal }, { it.title }))

        // The counts cover review items, not objects. Uncovered families are worked out from all
        // objects, including archived and closed ones.
        return Review(
            items = items,
            criticalCount = items.count { it.severity == Severity.CRITICAL },
            warningCount = items.count { it.severity == Severity.WARNING },
            infoCount = items.count { it.severity == Severity.INFO },
            uncoveredFamilies = LegacyTaxonomy.uncoveredFamilies(definitions, objects),
        )
    }

    private fun findingsFor(
        row: LegacyObjectResponse,
        definition: LegacyTypeDefinitionDto?,
        title: String?,
        relationshipCount: Int?,
        missingDocuments: List<DocumentRoleDto>?,
        today: LocalDate,
    ): List<ReviewItem> {
        // Without a definition, only the part of the key after the last dot is humanised. A key
        // with no dot is used whole.
        val typeLabel = definition?.label
            ?: LegacyTaxonomy.humanise(row.typeKey.substringAfterLast('.'))
        // A blank title counts as no title and falls back to the type label.
        val name = title?.takeIf { it.isNotBlank() } ?: typeLabel
        val found = mutableListOf<ReviewItem>()

        fun add(
            finding: Finding,
            severity: Severity,
            advice: String,
        ) = found.add(
            ReviewItem(
                objectId = row.id,
                title = name,
                typeLabel = typeLabel,
                family = row.family,
                finding = finding,
                severity = severity,
                advice = advice,
            ),
        )

        // An expiry only exists where the person said there was one. There is
        // no fabricated date and so no fabricated reminder.
        val due = parseDate(row.primaryDate)
        if (due != null) {
            // Overdue dates also give a negative day count, which passes the window test below, so
            // the isBefore check has to run first. A date due today is 0 days away and counts as
            // expiring soon.
            val days = ChronoUnit.DAYS.between(today, due)
            when {
                due.isBefore(today) -> add(
                    Finding.EXPIRED,
                    Severity.CRITICAL,
                    "This ended on $due. Renew it or close the record.",
                )
                days <= EXPIRING_WINDOW_DAYS -> add(
                    Finding.EXPIRING_SOON,
                    Severity.WARNING,
                    "Comes up on $due. Decide now, not then.",
                )
            }
        }

        // Required facets that apply here and are still blank, i.e. what the
        // person has not yet said.
        val thin = (definition?.fields ?: emptyList())
            .filter { it.required && it.facet && !it.sensitive }
            .filter { LegacyFieldRules.appliesTo(it, row.country) }
            .filter { row.facets[it.key]?.toString().isNullOrBlank() }
        // A facet that is absent, null or blank once turned to text counts as unfilled. Sensitive
        // fields are never listed, even when required.
        if (thin.isNotEmpty()) {
            add(
                Finding.INCOMPLETE,
                Severity.WARNING,
                "Still needs " + thin.joinToString(", ") { it.label.lowercase() } + ".",
            )
        }

        // Supplied by the caller. A null here means "not checked", not "complete".
        if (missingDocuments != null) {
            // Only required roles count. An empty list raises nothing.
            val gaps = missingDocuments.filter { it.required }
            if (gaps.isNotEmpty()) {
                add(
                    Finding.MISSING_DOCUMENT,
                    Severity.CRITICAL,
                    "No " + gaps.joinToString(", ") { it.label.lowercase() } +
                        " attached. Without it your family has a claim they cannot prove.",
                )
            }
        }

        // A record in a family that needs someone named, with nobody named.
        if (relationshipCount == 0 && namingMatters(row.family)) {
            // Only an explicit zero raises this. A null count means the caller did not supply one,
            // and then nothing is flagged.
            add(
                Finding.NO_ONE_NAMED,
                Severity.CRITICAL,
                "Nobody is named on this. Add who inherits it or who settles it.",
            )
        }

        // A digital asset with no stated fate is not planned for at all.
        if (row.family == "DIGITAL_ASSET" && desiredAction(row) == null) {
            add(
                Finding.NO_DIGITAL_ACTION,
                Severity.WARNING,
                "No decision recorded. Say whether it should be memorialised, " +
                    "transferred, closed or archived.",
            )
        }

        val touched = parseDateTime(row.updatedAt)
        // Stale means strictly more than a year. A record updated 365 days ago is not flagged; one
        // updated 366 days ago is.
        if (touched != null && touched.plusDays(STALE_AFTER_DAYS).isBefore(today)) {
            add(
                Finding.STALE,
                Severity.INFO,
                "Last touched $touched. Check it is still true.",
            )
        }

        return found
    }

    /** Families where a record should have someone named on it. */
    private fun namingMatters(family: String) = family in setOf(
        "FINANCIAL_ASSET",
        "PHYSICAL_ASSET",
        "LIABILITY",
        "BUSINESS_ASSET",
        "DIGITAL_ASSET",
        "LEGAL_RECORD",
    )

    /** One digital asset in the digital plan view. */
    data class DigitalPlanRow(
        val objectId: String,
        val title: String,
        val typeLabel: String,
        val accountKind: String?,
        val action: String?,
        val executor: String,
        val needs: List<String>,
        val blocker: String?,
    )

    fun digitalPlan(
        objects: List<LegacyObjectResponse>,
        definitions: List<LegacyTypeDefinitionDto>,
        titles: Map<String, String> = emptyMap(),
        digitalExecutors: Map<String, String> = emptyMap(),
    ): List<DigitalPlanRow> {
        val byType = definitions.associateBy { it.typeKey }
        // compareBy puts false before true, so rows that still have a blocker come first, then
        // rows are ordered by title.
        return objects
            .filter { it.family == "DIGITAL_ASSET" && it.status != "ARCHIVED" && it.status != "CLOSED" }
            .map { row ->
                val definition = byType[row.typeKey]
                val typeLabel = definition?.label
                    ?: LegacyTaxonomy.humanise(row.typeKey.substringAfterLast('.'))
                val action = desiredAction(row)
                val executor = digitalExecutors[row.id]
                DigitalPlanRow(
                    objectId = row.id,
                    title = titles[row.id]?.takeIf { it.isNotBlank() } ?: typeLabel,
                    typeLabel = typeLabel,
                    accountKind = row.facets["accountKind"]?.toString()?.let { LegacyTaxonomy.humanise(it) },
                    action = action?.let { LegacyTaxonomy.humanise(it) },
                    executor = executor ?: "Nobody named yet",
                    needs = needsFor(row, definition, action),
                    // A missing executor is the finding itself; with one named,
                    // only a missing action still blocks the plan.
                    blocker = when {
                        // A missing executor is reported even when an action is also missing.
                        executor == null ->
                            "Name a digital executor — an instruction with nobody to follow it is a wish."
                        action == null -> "Record what should happen to this account."
                        else -> null
                    },
                )
            }
            .sortedWith(compareBy({ it.blocker == null }, { it.title }))
    }

    /** The recorded fate of a digital asset, or null if none was given. */
    private fun desiredAction(row: LegacyObjectResponse): String? =
        row.facets["desiredAction"]?.toString()?.takeIf { it.isNotBlank() }

    /**
     * Everything that has to be true before anything can happen with this
     * account.
     */
    private fun needsFor(
        row: LegacyObjectResponse,
        definition: LegacyTypeDefinitionDto?,
        action: String?,
    ): List<String> {
        val needs = mutableListOf<String>()
        // This need is always present and always first.
        needs += "Proof of death or authority"
        (definition?.documentRoles ?: emptyList())
            .filter { it.required }
            .forEach { needs += it.label }
        // This is added when the type defines a SECRET field at all, whether or not a value is
        // filled in.
        if ((definition?.fields ?: emptyList()).any { it.type == "SECRET" }) {
            needs += "The account's credential, released through the normal gate"
        }
        val subscription = row.facets["subscriptionStatus"]?.toString()
        if (subscription == "ACTIVE_PAID") {
            needs += "The billing method, to stop the charges"
        }
        // Locale.ROOT keeps upper-casing the same in every device locale. An unrecognised action
        // adds nothing.
        when (action?.uppercase(Locale.ROOT)) {
            "MEMORIALIZE",
            "FOLLOW_PLATFORM_PROCESS",
            "CONTACT_PROVIDER" ->
                needs += "The provider's own bereavement process"
            "ARCHIVE" -> needs += "Somewhere to put the downloaded copy"
            "TRANSFER" -> needs += "The name of the person receiving it"
        }
        // Removes repeated labels, for example a document role named like a fixed need. The first
        // position of each label is kept.
        return needs.distinct()
    }

    private fun parseDate(value: String?): LocalDate? = value?.let {
        try {
            // Only ISO yyyy-MM-dd text parses. Anything else gives null, and so no expiry or
            // staleness finding.
            LocalDate.parse(it)
        } catch (e: DateTimeParseException) {
            null
        }
    }

    /**
     * Only the date part before 'T' is kept, so an ISO timestamp is read as its calendar date and
     * any time or offset is dropped. A value with no 'T' is parsed whole.
     */
    private fun parseDateTime(value: String?): LocalDate? = parseDate(value?.substringBefore('T'))
}
