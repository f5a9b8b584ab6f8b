/*
 * Builds the send handler for the farewell form. When the handler runs, it captures the current
 * inputs, resets the form, then sends the farewell in a coroutine on the given scope.
 */
package com.melredor.android.ui.farewell

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

import com.melredor.android.feature.contacts.ContactResponse
import com.melredor.android.feature.farewell.DeliverOn
import com.melredor.android.feature.farewell.FarewellRecipient
import com.melredor.android.feature.farewell.FarewellViewModel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

fun farewellSendAction(
    recipient: ContactResponse?,
    scope: CoroutineScope,
    subject: MutableState<String>,
    body: MutableState<String>,
    deliverOn: MutableState<DeliverOn>,
    recipientIndex: MutableIntState,
    viewModel: FarewellViewModel,
): () -> Unit {
    return {
        // A null contact gives a null recipient.
        val r = recipient?.let { FarewellRecipient(it.contactId.toString(), it.name) }
        // These values are read before the reset below, so the send keeps what was typed.
        val (s, b, d) = Triple(subject.value, body.value, deliverOn.value)
        recipientIndex.intValue = -1
        // deliverOn is left as chosen; only the recipient, subject and body are reset.
        subject.value = ""
        body.value = ""
        scope.launch { sendFarewell(viewModel, r, s, b, d) }
    }
}
