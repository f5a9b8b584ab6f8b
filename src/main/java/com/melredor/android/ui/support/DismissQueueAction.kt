/*
 * Works as a no-argument UI action that drops the controller's pending queueing and hides the
 * confirmation prompt.
 */
package com.melredor.android.ui.support

import androidx.compose.runtime.MutableState

import com.melredor.android.feature.support.SupportTicketSubmissionController

internal class DismissQueueAction(
    private val submissionController: SupportTicketSubmissionController,
    private val queueConfirmationMessage: MutableState<String?>,
) : () -> Unit {
    override fun invoke() {
        submissionController.dismissPendingQueueing()
        // Setting the message to null closes the prompt.
        queueConfirmationMessage.value = null
    }
}
