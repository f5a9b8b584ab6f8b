package com.melredor.android.ui.navigation

import com.melredor.android.app.AppContainer

/** Provides the vault DEK from the container. */
internal class GiftsVaultDek(
    private val container: AppContainer,
) : () -> ByteArray? {
    /**
     * Fetches the key from the container on each call, never caching it.
     */
    override fun invoke(): ByteArray? = container.vaultDek()
}
