/*
 * Reads both passphrases from the Compose state at call time and asks the vault unlock service to
 * change them, catching any thrown exception into a Result.
 */
package com.melredor.android.ui.security

import androidx.compose.runtime.MutableState
import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.vault.VaultUnlockService

internal suspend fun changePassphraseResult(
    unlockService: VaultUnlockService,
    current: MutableState<String>,
    next: MutableState<String>,
): Result<ApiResult<Unit>> = runCatching {
    unlockService.changeVaultPassphrase(
        oldPass = current.value,
        newPass = next.value,
    )
}
