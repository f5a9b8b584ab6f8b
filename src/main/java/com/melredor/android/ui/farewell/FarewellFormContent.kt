/*
 * Renders a compose form for a farewell message whose inputs all live in MutableState holders
 * passed in by the caller, so every edit here is written straight back to those holders. The
 * recipient section shows a loading note, an empty note or a selectable list, depending on
 * contacts and people. The subject, message and delivery choice feed the save button, which
 * launches sendFarewell on the supplied scope. Once that call returns, the button resets the
 * recipient index, subject, message and delivery choice. A local saving flag blocks a second save
 * while one is running.
 */
package com.melredor.android.ui.farewell

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource

import com.melredor.android.R
import com.melredor.android.feature.contacts.ContactResponse
import com.melredor.android.feature.farewell.DeliverOn
import com.melredor.android.feature.farewell.FarewellRecipient
import com.melredor.android.feature.farewell.FarewellViewModel
import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorChoiceCard
import com.melredor.android.ui.design.MelreDorChoiceEntry
import com.melredor.android.ui.design.MelreDorField
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorPalette
import com.melredor.android.ui.design.MelreDorSectionTitle
import com.melredor.android.ui.design.MelreDorSegmentedControl
import com.melredor.android.ui.design.MelreDorSpace
import com.melredor.android.ui.design.MelreDorTone

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Farewell form body: recipient choice, subject, message, delivery time and save button. */
internal class FarewellFormContent(
    private val people: List<ContactResponse>,
    private val options: List<DeliverOn>,
    private val recipient: ContactResponse?,
    private val contacts: MutableState<List<ContactResponse>?>,
    private val recipientIndex: MutableIntState,
    private val subject: MutableState<String>,
    private val body: MutableState<String>,
    private val deliverOn: MutableState<DeliverOn>,
    private val scope: kotlinx.coroutines.CoroutineScope,
    private val viewModel: FarewellViewModel,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Held per composition with remember, so it starts again at false if this content leaves
        // the composition; it is not part of the caller's state.
        val saving = remember { mutableStateOf(false) }
        Column(modifier = Modifier.fillMaxWidth().padding(MelreDorSpace.md)) {
            MelreDorSectionTitle(title = stringResource(R.string.farewell_compose_title))

            // A null contacts value is treated as still loading and is checked before people, so
            // the empty-list note only appears once contacts has a value.
            if (contacts.value == null) {
                MelreDorNote(
                    body = stringResource(R.string.farewell_recipient_loading),
                    tone = MelreDorTone.Gray,
                )
            } else if (people.isEmpty()) {
                MelreDorNote(
                    body = stringResource(R.string.farewell_recipient_none_body),
                    title = stringResource(R.string.farewell_recipient_none_title),
                    tone = MelreDorTone.Orange,
                )
            } else {
                // Each entry maps to the person at the same position in people, so the index
                // written to recipientIndex addresses that list.
                MelreDorChoiceCard(
                    entries = people.map { MelreDorChoiceEntry(title = it.name, subtitle = it.relationship) },
                    selectedIndex = recipientIndex.intValue,
                    onSelect = { i -> recipientIndex.intValue = i },
                    title = stringResource(R.string.farewell_recipient_label),
                )
            }
            Spacer(Modifier.height(MelreDorSpace.m))

            MelreDorField(
                value = subject.value,
                onValueChange = { subject.value = it },
                label = stringResource(R.string.farewell_subject_label),
                singleLine = true,
            )
            Spacer(Modifier.height(MelreDorSpace.m))

            MelreDorField(
                value = body.value,
                onValueChange = { body.value = it },
                label = stringResource(R.string.farewell_body_label),
                singleLine = true,
            )
            Spacer(Modifier.height(MelreDorSpace.l))

            Text(
                text = stringResource(R.string.farewell_deliver_label),
                style = MaterialTheme.typography.labelLarge,
                color = MelreDorPalette.Muted,
            )
            Spacer(Modifier.height(MelreDorSpace.s))
            // indexOf gives -1 when deliverOn.value is not in options; onSelect writes back
            // options[i], so the index it receives must come from this same options list.
            MelreDorSegmentedControl(
                options = options.map { deliverOnLabel(it) },
                selectedIndex = options.indexOf(deliverOn.value),
                onSelect = { i -> deliverOn.value = options[i] },
            )
            Spacer(Modifier.height(MelreDorSpace.s))
            Text(
                text = deliverOnHint(deliverOn.value),
                style = MaterialTheme.typography.bodySmall,
                color = MelreDorPalette.Muted,
            )
            Spacer(Modifier.height(MelreDorSpace.l))

            // The button is enabled only when all of these hold: there is a recipient, no save is
            // in progress, and both the subject and the message contain at least one
            // non-whitespace character.
            MelreDorButton(
                label = stringResource(R.string.farewell_save),
                onClick = saveAction@{
                    // With no recipient the click does nothing, matching the enabled condition
                    // below.
                    val r = recipient ?: return@saveAction
                    // Catches taps that arrive before recomposition disables the button, so only
                    // one send runs at a time.
                    if (saving.value) return@saveAction
                    saving.value = true
                    scope.launch {
                        try {
                            // The subject and message are trimmed before sending, so "  Goodbye "
                            // becomes "Goodbye". Because enabled requires isNotBlank, neither
                            // trimmed value is empty.
                            sendFarewell(
                                viewModel,
                                FarewellRecipient(r.contactId.toString(), r.name),
                                subject.value.trim(),
                                body.value.trim(),
                                deliverOn.value,
                            )
                            // Index 0 selects the first entry in people; the delivery choice goes back
                            // to On death, the form's first choice.
                            recipientIndex.intValue = 0
                            // These resets run only when sendFarewell returns normally. If it
                            // throws, they are skipped and the typed input stays for another
                            // attempt.
                            subject.value = ""
                            body.value = ""
                            deliverOn.value = DeliverOn.DEATH
                        } finally {
                            // Runs after both success and failure so the button can be enabled
                            // again; an exception still propagates to the scope.
                            saving.value = false
                        }
                    }
                },
                enabled = recipient != null && !saving.value &&
                    subject.value.isNotBlank() &&
                    body.value.isNotBlank(),
            )
        }
    }
}
