/*
 * Enumerates catalogue groups; their declaration order sets the order of picker sections.
 */
package com.melredor.android.core.documents

enum class DocumentTypeGroup {
    IDENTITY, INSURANCE, FINANCIAL, PROPERTY, VEHICLE, MEDICAL,
    BUSINESS, EDUCATION, LEGAL, SUBSCRIPTION, OTHER,
}
