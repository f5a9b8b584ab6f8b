/*
 * Requests a one-time code from the view model with the current nominee ID, user ID and channel,
 * on the IO dispatcher.
 */
package com.melredor.android.ui.portal

import androidx.compose.runtime.MutableState
import com.melredor.android.feature.portal.PortalLoginViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class RequestOtpAction(
    private val scope: CoroutineScope,
    private val viewModel: PortalLoginViewModel,
    private val nomineeId: MutableState<String>,
    private val userId: MutableState<String>,
    private val channel: MutableState<String>,
) : () -> Unit {
    /**
     * The three states are read inside the coroutine, not at click time, and the launched Job is
     * discarded so the callback returns Unit.
     */
    override fun invoke() = scope.launch(Dispatchers.IO) {
        viewModel.requestOtp(readNomineeId(nomineeId), readUserId(userId), readChannel(channel))
    }.let { Unit }
}
