package com.melredor.android.ui.navigation

import com.melredor.android.app.AppContainer

/** Provides the vault DEK from the container. */
internal class LetterOfIntentVaultDek(
    private val container: AppContainer,
) : () -> ByteArray? {
    /**
     * Reads the DEK on every call rather than caching it here.
     */
    override fun invoke(): ByteArray? = container.vaultDek()
}
