/*
 * Revokes one nominee grant when tapped and writes the outcome into state the caller owns: status
 * holds a failure message, rotation loses the revoked id, and refresh is handed the nominees and
 * grants states. The dialog flag is cleared before the coroutine starts.
 */
package com.melredor.android.ui.keyrelease

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.keyrelease.KeyReleaseRepository
import com.melredor.android.feature.keyrelease.NomineeGrantDTO
import com.melredor.android.feature.keyrelease.RotationOutcome
import com.melredor.android.feature.nominees.NomineeResponse
import com.melredor.android.feature.nominees.NomineesRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

// Confirm button of the revoke dialog: closes the dialog, revokes the grant
// off the main thread, then drops it from the open rotation and refreshes.
internal class ConfirmRevokeButton(
    private val scope: CoroutineScope,
    private val confirmingRevoke: MutableState<Boolean>,
    private val keyReleaseRepository: KeyReleaseRepository,
    private val grant: NomineeGrantDTO,
    private val status: MutableState<String?>,
    private val rotation: MutableState<RotationOutcome?>,
    private val nomineesRepository: NomineesRepository,
    private val nominees: MutableState<ApiResult<List<NomineeResponse>>?>,
    private val grants: MutableState<ApiResult<List<NomineeGrantDTO>>?>,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        TextButton(
            onClick = {
                confirmingRevoke.value = false
                scope.launch {
                    // revokeGrant runs on Dispatchers.IO, and the state writes follow in the
                    // context of scope; a Failure puts its message into status, and any other
                    // ApiResult variant is ignored.
                    when (
                        val result =
                            withContext(Dispatchers.IO) { keyReleaseRepository.revokeGrant(grant.id) }
                    ) {
                        is ApiResult.Success -> {
                            // Clearing status removes a message left by an earlier failed attempt.
                            status.value = null
                            // A null rotation stays null; otherwise only stillOpen changes, e.g.
                            // open ids 3 and 7 with grant 7 leave just 3, and an absent id changes
                            // nothing.
                            rotation.value = rotation.value?.let {
                                it.copy(stillOpen = it.stillOpen - grant.id)
                            }
                            // Runs only after a successful revoke, with both repositories and the
                            // nominees and grants states passed in.
                            refresh(
                                nomineesRepository,
                                nominees,
                                keyReleaseRepository,
                                grants,
                            )
                        }
                        is ApiResult.Failure -> status.value = result.message
                        else -> {}
                    }
                }
            },
        ) { Text(stringResource(R.string.key_release_revoke_action)) }
    }
}
