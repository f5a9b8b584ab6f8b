/*
 * Record categories; request and response hold recordType as a String, not this enum.
 */
package com.melredor.android.feature.medical

enum class RecordType {
    CONDITION,
    MEDICATION,
    ALLERGY,
    PROCEDURE,
    VACCINATION,
    PROVIDER,
    ADVANCE_DIRECTIVE,
    OTHER
}
