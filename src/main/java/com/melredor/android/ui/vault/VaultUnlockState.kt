package com.melredor.android.ui.vault

import androidx.compose.runtime.MutableState
import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.vault.VaultUnlockService

// Reads and writes of the unlock form's state holders, shared by the unlock block and its actions.

internal fun isBusy(busy: MutableState<Boolean>): Boolean = busy.value

internal fun setBusy(busy: MutableState<Boolean>, value: Boolean) {
    busy.value = value
}

internal fun errorOf(error: MutableState<String?>): String? = error.value

internal fun setError(error: MutableState<String?>, message: String?) {
    error.value = message
}

internal fun passphraseOf(passphrase: MutableState<String>): String = passphrase.value

/** Field callback that stores each edit as typed. */
internal fun passphraseChanged(passphrase: MutableState<String>): (String) -> Unit = { passphrase.value = it }

internal fun isEnrollChecked(enrollBiometric: MutableState<Boolean>): Boolean = enrollBiometric.value

/** Toggle callback that stores the biometric opt-in. */
internal fun enrollToggleChanged(enrollBiometric: MutableState<Boolean>): (Boolean) -> Unit = { enrollBiometric.value = it }

/**
 * Opens the vault with the typed passphrase. A thrown exception (a wrong passphrase or a crypto
 * failure) comes back as a failed Result rather than escaping.
 */
internal fun unlockOutcome(
    unlockService: VaultUnlockService,
    userId: String,
    passphrase: MutableState<String>,
): Result<ApiResult<Unit>> = runCatching { unlockService.unlockVaultSession(passphrase.value, userId) }
