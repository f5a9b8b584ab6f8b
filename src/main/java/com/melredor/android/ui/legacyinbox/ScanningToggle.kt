/*
 * Handles a change of the scanning switch by running viewModel.setScanning through runInboxAction,
 * so it shares the busy guard and notice with the other inbox actions.
 */
package com.melredor.android.ui.legacyinbox

import androidx.compose.runtime.MutableState

import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.legacyinbox.LegacyInboxViewModel

import kotlinx.coroutines.CoroutineScope

/** Turns scanning on or off and reports the outcome. */
internal class ScanningToggle(
    private val viewModel: LegacyInboxViewModel,
    private val scanningOnMessage: String,
    private val scanningOffMessage: String,
    private val scanningFailedMessage: String,
    private val scope: CoroutineScope,
    private val busyState: MutableState<Boolean>,
    private val noticeState: MutableState<String?>,
) : (Boolean) -> Unit {

    /**
     * A toggle made while busyState is true is ignored, so the request is lost rather than
     * retried.
     */
    override fun invoke(enabled: Boolean) {
        runInboxAction(
            scope = scope,
            busyState = busyState,
            noticeState = noticeState,
        ) {
            // On success the message follows the requested value, for example enabled=false gives
            // scanningOffMessage. Any failure gives the same message whichever way the switch was
            // moved.
            when (viewModel.setScanning(enabled)) {
                is ApiResult.Success -> if (enabled) {
                    scanningOnMessage
                } else {
                    scanningOffMessage
                }
                is ApiResult.Failure -> scanningFailedMessage
            }
        }
    }
}
