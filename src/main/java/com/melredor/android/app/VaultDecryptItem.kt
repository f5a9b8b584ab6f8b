/*
 * Lets a vault item and key string be decrypted through a plain two-argument function that
 * delegates to VaultCryptoService.decryptItem.
 */
package com.melredor.android.app

import com.melredor.android.core.crypto.VaultCryptoService

internal class VaultDecryptItem(
    private val receiver: VaultCryptoService,
) : (com.melredor.android.feature.vault.VaultItemResponse, String) -> String {
    override fun invoke(item: com.melredor.android.feature.vault.VaultItemResponse, key: String): String = receiver.decryptItem(item, key)
}
