/*
 * Function value that decrypts an item with a passphrase through the crypto service.
 */
package com.melredor.android.ui.vault

import com.melredor.android.core.crypto.VaultCryptoService
import com.melredor.android.feature.vault.VaultItemResponse

internal val VaultItemDecryptor: (VaultItemResponse, String) -> String =
    { item, pw -> VaultCryptoService.decryptItem(item, pw) }
