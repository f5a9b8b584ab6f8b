package com.melredor.android.ui.legacyhygiene

import com.melredor.android.core.crypto.VaultCategory
import com.melredor.android.core.network.ApiResult

/**
 * Set difference between the Android [VaultCategory] taxonomy and the categories the backend
 * accepts, taken as the union of the vault-key categories and the client-crypto categories.
 *
 * [clientOnly]: Android category ids the backend does not list. [serverOnly]: backend category
 * ids the Android taxonomy lacks.
 *
 * Comparison is by category id; labels are not compared.
 *
 * [from] returns `null` when either fetch was not a `Success`.
 */
data class LegacyTaxonomyDrift(
    val clientOnly: List<String>,
    val serverOnly: List<String>,
) {
    val isClean: Boolean get() = clientOnly.isEmpty() && serverOnly.isEmpty()

    companion object {
        /**
         * Computes drift between the Android taxonomy and the union of the two backend category
         * lists. Both must be `Success`; any other state yields `null`.
         */
        fun from(
            vaultKeyCategories: ApiResult<List<String>>,
            clientCryptoCategories: ApiResult<List<String>>,
        ): LegacyTaxonomyDrift? {
            // If either result is not a Success, null is returned before anything is computed.
            val vaultKeys = (vaultKeyCategories as? ApiResult.Success)?.value ?: return null
            val clientCrypto = (clientCryptoCategories as? ApiResult.Success)?.value ?: return null
            // Ids listed by both endpoints, or repeated in one list, collapse to a single entry.
            val serverAccepted = (vaultKeys + clientCrypto).toSet()
            val clientIds = VaultCategory.entries.map { it.id }.toSet()
            return LegacyTaxonomyDrift(
                clientOnly = (clientIds - serverAccepted).sorted(),
                serverOnly = (serverAccepted - clientIds).sorted(),
            )
        }
    }
}
