/*
 * Shows the claim kit note and a button that downloads the kit for one claim and hands it to a
 * save-destination launcher. A click sets the working flag and clears any old message, then
 * fetches through kitSaver on the IO dispatcher. On success the bytes go into kitBytesState and
 * the destination launcher is started with a name from ClaimKitFile.nameFor. On failure the
 * message goes into kitMessageState and shows as an orange banner. Every state holder is passed
 * in, so the bytes stay available to whatever handles the destination result.
 */
package com.melredor.android.ui.portal

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.portal.ClaimKitFile
import com.melredor.android.ui.design.MelreDorBanner
import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorButtonVariant
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class PortalClaimDetailKitSection(
    private val kitMessageState: MutableState<String?>,
    private val kitWorkingState: MutableState<Boolean>,
    private val scope: CoroutineScope,
    private val kitDestination: ManagedActivityResultLauncher<String, Uri?>,
    private val claimId: String,
    private val kitSaver: ClaimKitSaver,
    private val kitBytesState: MutableState<ByteArray?>,
) {
    @Composable
    operator fun invoke(columnScope: ColumnScope) {
            MelreDorNote(
                body = stringResource(R.string.claim_kit_body),
                tone = MelreDorTone.Blue,
                title = stringResource(R.string.claim_kit_title),
            )
            // The message is set only by a failed fetch and is cleared when the next attempt
            // starts.
            kitMessageState.value?.let {
                MelreDorBanner(
                    title = it,
                    tone = MelreDorTone.Orange,
                    icon = MelreDorIcon.ALERT,
                )
            }
            // While a fetch runs the button is disabled and shows loading, so a second tap cannot
            // start a parallel download.
            MelreDorButton(
                label = stringResource(R.string.claim_kit_open),
                variant = MelreDorButtonVariant.Secondary,
                enabled = !kitWorkingState.value,
                loading = kitWorkingState.value,
                onClick = {
                    kitWorkingState.value = true
                    kitMessageState.value = null
                    scope.launch {
                        // Network off the main thread.
                        when (val r = withContext(Dispatchers.IO) { kitSaver.fetch(claimId) }) {
                            is ApiResult.Success -> {
                                // The bytes are stored before the destination launcher starts,
                                // because its result gives only a Uri and the content to write
                                // must already be in state.
                                kitBytesState.value = r.value
                                kitDestination.launch(ClaimKitFile.nameFor(claimId))
                            }
                            is ApiResult.Failure ->
                                kitMessageState.value = r.message
                        }
                        // Runs after either branch and re-enables the button; on success this
                        // happens as soon as the launcher is started, not after the file is
                        // written.
                        kitWorkingState.value = false
                    }
                },
            )
        }
}
