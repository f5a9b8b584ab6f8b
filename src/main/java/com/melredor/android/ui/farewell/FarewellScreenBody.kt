/*
 * Lays out the farewell screen inside a caller's column: a purple note with the title and intro
 * text, then a block card holding the form. The class keeps no state of its own. The contact list,
 * selected recipient index, subject, body and delivery choice belong to the caller as Compose
 * state holders. They pass unchanged into a FarewellFormContent that is built and invoked on the
 * spot.
 */
package com.melredor.android.ui.farewell

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.feature.contacts.ContactResponse
import com.melredor.android.feature.farewell.DeliverOn
import com.melredor.android.feature.farewell.FarewellViewModel
import com.melredor.android.ui.design.MelreDorBlockCard
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorTone
import kotlinx.coroutines.CoroutineScope

/**
 * Writes made through these MutableState holders land in the caller's state, so any composable
 * reading them recomposes.
 */
class FarewellScreenBody(
    private val people: List<ContactResponse>,
    private val options: List<DeliverOn>,
    private val recipient: ContactResponse?,
    private val contacts: MutableState<List<ContactResponse>?>,
    private val recipientIndex: MutableIntState,
    private val subject: MutableState<String>,
    private val body: MutableState<String>,
    private val deliverOn: MutableState<DeliverOn>,
    private val scope: CoroutineScope,
    private val viewModel: FarewellViewModel,
) {

    /**
     * This needs a ColumnScope receiver as well as this object, so it can only be invoked from
     * inside a column, and that column stacks the note above the card.
     */
    @Composable
    operator fun ColumnScope.invoke() {
        val people = people
        val options = options
        val recipient = recipient
        val contacts = contacts
        val recipientIndex = recipientIndex
        val subject = subject
        val body = body
        val deliverOn = deliverOn
        val scope = scope
        val viewModel = viewModel
        MelreDorNote(
            body = stringResource(R.string.farewell_intro),
            title = stringResource(R.string.farewell_title),
            tone = MelreDorTone.Purple,
        )

        MelreDorBlockCard {
            // The arguments are positional, so their order must match FarewellFormContent's
            // parameters. Swapping subject and body, both MutableState<String>, would still
            // compile but would wire each field to the other's state.
            FarewellFormContent(
                people,
                options,
                recipient,
                contacts,
                recipientIndex,
                subject,
                body,
                deliverOn,
                scope,
                viewModel,
            )()
        }
    }
}
