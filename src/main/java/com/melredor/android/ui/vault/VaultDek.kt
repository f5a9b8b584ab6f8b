package com.melredor.android.ui.vault

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import com.melredor.android.core.crypto.VaultMasterKeyProvider

/** Bumped on every lock; vault screens key their remembered DEK on it. */
private val vaultLockEpoch = mutableIntStateOf(0)

/** Invalidates the vault DEK remembered by vault screens; recomposition fetches the key again. */
fun lockVaultScreens() {
    vaultLockEpoch.intValue++
}

/**
 * Returns the vault DEK, remembered until the next [lockVaultScreens] call.
 */
@Composable
fun rememberVaultDek(): ByteArray? {
    // Reading the state here makes every lock increment recompose this caller.
    val epoch = vaultLockEpoch.intValue
    // Same array reused until the epoch changes, then masterKey() runs again.
    return remember(epoch) { VaultMasterKeyProvider.masterKey() }
}
