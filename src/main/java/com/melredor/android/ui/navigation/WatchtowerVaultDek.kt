package com.melredor.android.ui.navigation

import com.melredor.android.app.AppContainer

/** Provides the vault DEK from the container. */
internal class WatchtowerVaultDek(
    private val container: AppContainer,
) : () -> ByteArray? {
    /**
     * Calls container.vaultDek() on each invoke, and nothing is cached here.
     */
    override fun invoke(): ByteArray? = container.vaultDek()
}
