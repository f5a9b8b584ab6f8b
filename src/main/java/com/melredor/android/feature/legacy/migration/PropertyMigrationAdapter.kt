/*
 * Converts property rows from the repository into prepared legacy objects for the PROPERTY_ASSET
 * store. prepare lists the rows and hands them to prepareRows with a lambda that decrypts each
 * row's title, details and notes using the supplied key and the store's category. It builds each
 * request through buildLegacyObject and keeps the source row id beside it. The decrypted details
 * go into an estateInstruction field. The property type is translated through PROPERTY_TYPES, and
 * the location is passed as a plain tag.
 */
package com.melredor.android.feature.legacy.migration

import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.legacy.LegacyObjectRequest
import com.melredor.android.feature.property.PropertyRepository
import com.melredor.android.feature.property.PropertyResponse

/**
 * PROPERTY_ASSET -> legacy object. The property type is mapped through
 * [PROPERTY_TYPES]; it and the trimmed, non-empty location become tags.
 */
class PropertyMigrationAdapter(
    private val repository: PropertyRepository,
) : LegacyStoreMigrationAdapter {
    /**
     * The store's category is passed to every decrypt call in prepare, so it must match the
     * category the legacy values were encrypted under.
     */
    override val store: LegacyStore = LegacyStore.PROPERTY_ASSET

    override fun prepare(dek: ByteArray): ApiResult<List<PreparedLegacyObject>> {
        val rows = repository.list()
        // Location is read without decryption, then trimmed, and a blank result becomes null. For
        // example, "  " gives null and " Lot 4 " gives "Lot 4".
        return rows.prepareRows { row ->
            PreparedLegacyObject(
                rowId = row.id,
                request =
                    buildLegacyObject(
                        store = store,
                        dek = dek,
                        title = row.encryptedTitle.decrypt(dek, store.category),
                        fields =
                            mapOf(
                                "estateInstruction" to
                                    row.encryptedDetails?.decrypt(dek, store.category),
                            ),
                        notes = row.encryptedNotes?.decrypt(dek, store.category),
                        facets =
                            mapOf(
                                "propertyType" to row.propertyType.mapOption(PROPERTY_TYPES),
                                "location" to row.location?.trim()?.takeIf { it.isNotEmpty() },
                            ),
                    ),
            )
        }
    }

    /**
     * Only four legacy keys are listed here. The value produced for a type outside them depends on
     * mapOption.
     */
    private companion object {
        /**
         * Legacy property types -> new property types: real estate ->
         * residential, land -> land, business -> commercial, other as-is.
         */
        val PROPERTY_TYPES: Map<String, String> =
            mapOf(
                "REAL_ESTATE" to "RESIDENTIAL",
                "LAND" to "LAND",
                "BUSINESS" to "COMMERCIAL",
                "OTHER" to "OTHER",
            )
    }
}
