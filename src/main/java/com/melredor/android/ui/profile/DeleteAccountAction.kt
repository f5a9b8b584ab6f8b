/*
 * Deletes the signed-in account on the IO dispatcher and reports the outcome through two
 * caller-owned Compose states: a busy flag raised around the request and a notice text that is
 * filled only on failure. On success, control passes to the caller's callback.
 */
package com.melredor.android.ui.profile

import android.content.Context

import androidx.compose.runtime.MutableState

import com.melredor.android.R
import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.profile.ProfileRepository

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class DeleteAccountAction(
    private val onAccountDeleted: () -> Unit,
    private val context: Context,
    private val deleteBusy: MutableState<Boolean>,
    private val deleteNotice: MutableState<String?>,
    private val profileRepository: ProfileRepository,
) {
    suspend fun deleteAccount() {
        deleteBusy.value = true
        // Clearing the old notice first keeps a retry from showing a stale error while busy.
        deleteNotice.value = null
        val outcome = withContext(Dispatchers.IO) {
            profileRepository.deleteCurrentAccount()
        }
        deleteBusy.value = false
        val result = outcome
        // A result that is neither Success nor Failure leaves the notice empty and calls nothing.
        if (result is ApiResult.Success) {
            onAccountDeleted()
        } else if (result is ApiResult.Failure) {
            deleteNotice.value =
                // 423 (Locked): the account is under a legal hold
                if (result.statusCode == 423) {
                    context.getString(R.string.profile_delete_legal_hold)
                } else {
                    result.message
                }
        }
    }
}
