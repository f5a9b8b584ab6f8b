/*
 * Converts the medical record rows in the repository into prepared legacy objects for the
 * MEDICAL_RECORD store. prepare lists the rows and passes them to prepareRows with a lambda that
 * decrypts each row's title, details and notes with the supplied key and the store's category. The
 * lambda then builds the request through buildLegacyObject and keeps the row id beside it.
 */
package com.melredor.android.feature.legacy.migration

import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.legacy.LegacyObjectRequest
import com.melredor.android.feature.medical.MedicalRecordResponse
import com.melredor.android.feature.medical.MedicalRecordsRepository

/**
 * MEDICAL_RECORD -> legacy object.
 *
 * The decrypted details go into the detail fields as `summary`, the
 * decrypted notes are passed separately, and the record type and
 * effective date become tags.
 */
internal class MedicalRecordMigrationAdapter(
    private val repository: MedicalRecordsRepository,
) : LegacyStoreMigrationAdapter {
    /**
     * The store also supplies the category used in every decrypt call below, so all three
     * encrypted values are decrypted under the medical-record category.
     */
    override val store: LegacyStore = LegacyStore.MEDICAL_RECORD

    override fun prepare(dek: ByteArray): ApiResult<List<PreparedLegacyObject>> {
        val rows = repository.list()
        // Only the title is decrypted unconditionally. Details and notes are nullable, so a row
        // without them gives a null summary field and null notes without a decrypt call.
        return rows.prepareRows { row ->
            PreparedLegacyObject(
                rowId = row.id,
                request =
                    buildLegacyObject(
                        store = store,
                        dek = dek,
                        title = row.encryptedTitle.decrypt(dek, store.category),
                        fields =
                            mapOf("summary" to row.encryptedDetails?.decrypt(dek, store.category)),
                        notes = row.encryptedNotes?.decrypt(dek, store.category),
                        facets =
                            mapOf(
                                "recordType" to row.recordType.mapOption(RECORD_TYPES),
                                "effectiveDate" to row.effectiveDate,
                            ),
                    ),
            )
        }
    }

    /**
     * The map pairs each of the eight record types with itself, for example ALLERGY -> ALLERGY, so
     * the lookup handed to mapOption renames no listed type.
     */
    private companion object {
        /** The record-type enum maps onto itself. */
        val RECORD_TYPES: Map<String, String> =
            listOf(
                "CONDITION",
                "MEDICATION",
                "ALLERGY",
                "PROCEDURE",
                "VACCINATION",
                "PROVIDER",
                "ADVANCE_DIRECTIVE",
                "OTHER",
            ).associateWith { it }
    }
}
