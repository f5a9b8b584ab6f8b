/*
 * Shows the current owner's emergency contacts, ordered by priority and then by name. The contacts
 * come from the repository on the IO dispatcher. The screen keeps three pieces of state (loading,
 * error and contacts) that reload updates; the first load runs once when the screen enters
 * composition, and the retry action runs reload again through the remembered coroutine scope. The
 * scaffold picks the loading, error, empty or content state from that state. In the content state
 * the first contact in the ordering gets a featured card and the others become rows, and both use
 * dial, which opens the dialer rather than placing a call.
 */
package com.melredor.android.ui.emergency

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.contacts.ContactResponse
import com.melredor.android.feature.contacts.ContactsRepository
import com.melredor.android.ui.design.MelreDorAvatar
import com.melredor.android.ui.design.MelreDorBlockCard
import com.melredor.android.ui.design.MelreDorBlockColumn
import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorButtonVariant
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorPalette
import com.melredor.android.ui.design.MelreDorRowItem
import com.melredor.android.ui.design.MelreDorRowsCard
import com.melredor.android.ui.design.MelreDorScreenScaffold
import com.melredor.android.ui.design.MelreDorScreenState
import com.melredor.android.ui.design.MelreDorSectionTitle
import com.melredor.android.ui.design.MelreDorSize
import com.melredor.android.ui.design.MelreDorSpace
import com.melredor.android.ui.design.MelreDorTone
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Composable
fun EmergencyContactsScreen(
    contactsRepository: ContactsRepository,
    onManageContacts: () -> Unit = {},
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Loading starts as true, so the first frame shows the loading state before the effect below
    // has fetched anything.
    var loading by remember { mutableStateOf(true) }
    var error by remember { mutableStateOf<String?>(null) }
    var contacts by remember { mutableStateOf(emptyList<ContactResponse>()) }

    // A success replaces the list and clears any earlier error. A failure keeps the previous list
    // and only sets the message. Loading is switched off on both paths, after the result has been
    // stored.
    suspend fun reload() {
        loading = true
        // Only the repository call runs on the IO dispatcher; the state writes happen after
        // withContext returns, back in the caller's coroutine.
        when (val result = withContext(Dispatchers.IO) { contactsRepository.listCurrentOwnerContacts() }) {
            is ApiResult.Success -> { contacts = result.value; error = null }
            is ApiResult.Failure -> error = result.message
        }
        loading = false
    }

    // The Unit key runs this once per entry into composition; later loads happen only through
    // onRetry.
    LaunchedEffect(Unit) { reload() }

    // Priority sorts ascending and ties go by name. For example, Rui with priority 2, Bea with 1
    // and Ana with 1 order as Ana, Bea, Rui, so Ana becomes the first contact and Bea and Rui
    // become the rest.
    val ordered = contacts.sortedWith(compareBy({ it.priority }, { it.name }))
    // Copying the delegated state into a local val lets the when below smart-cast it to a non-null
    // String for the error body.
    val failure = error
    val first = ordered.firstOrNull()
    // With zero or one contacts, drop(1) yields an empty list, so the next-contacts section below
    // is skipped.
    val rest = ordered.drop(1)

    MelreDorScreenScaffold(
        eyebrow = stringResource(R.string.emergency_contacts_eyebrow),
        title = stringResource(R.string.section_emergency_contacts),
        subtitle = "Who to call first if something happens to you.",
        state = when {
            // The order of the branches sets precedence: loading beats error, and error beats
            // empty. A failed retry therefore shows the error even if contacts from an earlier
            // success are still held.
            loading -> MelreDorScreenState.Loading
            failure != null -> MelreDorScreenState.Error(
                title = stringResource(R.string.emergency_contacts_error_title),
                body = failure,
                retryLabel = stringResource(R.string.action_retry),
            )
            ordered.isEmpty() -> MelreDorScreenState.Empty(
                title = stringResource(R.string.emergency_contacts_empty_title),
                body = stringResource(R.string.emergency_contacts_empty_body),
                actionLabel = stringResource(R.string.emergency_contacts_manage),
            )
            else -> MelreDorScreenState.Content
        },
        onRetry = { scope.launch { reload() } },
        onEmptyAction = onManageContacts,
    ) {
        // Anchor card: the first person to call.
        first?.let { anchor ->
            MelreDorBlockColumn {
                // The call action trims the stored phone and hands it to the dialer, using the
                // activity context from LocalContext.
                FirstContactCard(anchor = anchor, onCall = { dial(context, anchor.phone) })
            }
        }

        // The section appears only when there are at least two contacts.
        if (rest.isNotEmpty()) {
            MelreDorSectionTitle(stringResource(R.string.emergency_contacts_next_title))
            MelreDorBlockColumn {
                // Each remaining contact becomes a row. The initials are the first character of
                // the name in uppercase, and an empty name gives empty initials. A row with a
                // blank phone gets a null onClick, so it cannot be tapped, and it shows the
                // no-number text instead of the meta line.
                MelreDorRowsCard(
                    rest.map { contact ->
                        MelreDorRowItem(
                            title = contact.name,
                            subtitle = if (contact.phone.isBlank()) {
                                stringResource(R.string.emergency_contacts_no_number)
                            } else {
                                // The row meta formats the relationship and the phone into the
                                // shared row_meta string; the first-contact card uses the same
                                // string.
                                stringResource(
                                    R.string.emergency_contacts_row_meta,
                                    contact.relationship,
                                    contact.phone,
                                )
                            },
                            initials = contact.name.take(1).uppercase(),
                            tone = MelreDorTone.Blue,
                            trailingValue = stringResource(R.string.emergency_contacts_priority, contact.priority),
                            trailingValueTone = MelreDorTone.Gray,
                            showChevron = false,
                            onClick = contact.phone.takeIf { it.isNotBlank() }?.let { { dial(context, it) } },
                        )
                    },
                )
            }
        }

        // The manage button and the two notes follow the contact list, whether or not the list has
        // a second section.
        MelreDorBlockColumn {
            MelreDorButton(
                label = stringResource(R.string.emergency_contacts_manage),
                onClick = onManageContacts,
                variant = MelreDorButtonVariant.Secondary,
            )
            // Scope note: the list itself is not on the lock screen.
            MelreDorNote(
                body = stringResource(R.string.emergency_contacts_scope_body),
                title = stringResource(R.string.emergency_contacts_scope_title),
                tone = MelreDorTone.Red,
            )
            // The real paramedic path on Android — directs the user to system
            // settings by name rather than pretending the app can configure it.
            MelreDorNote(
                body = "Android shows blood group, allergies and contacts to paramedics from " +
                    "the lock screen only through Emergency information, in your phone's " +
                    "Settings. MelreDor cannot put this list there for you.",
                title = "Lock screen access is set up in your phone",
                tone = MelreDorTone.Blue,
            )
        }
    }
}

/** Opens the dialer with the number pre-filled. Never dials directly. */
private fun dial(context: Context, phone: String) {
    // runCatching swallows any exception from startActivity, such as there being no app to handle
    // ACTION_DIAL, so a tap then does nothing instead of crashing. Surrounding whitespace is
    // trimmed before the number goes into the tel: URI.
    runCatching {
        context.startActivity(
            Intent(Intent.ACTION_DIAL, Uri.parse("tel:${phone.trim()}")),
        )
    }
}

/**
 * Renders the featured contact as an avatar with a label, name and meta line, followed by either a
 * call button or a warning. The call button appears only when the phone is not blank, so onCall is
 * reachable only with a number to dial.
 */
@Composable
private fun FirstContactCard(
    anchor: ContactResponse,
    onCall: () -> Unit,
) {
    MelreDorBlockCard {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(MelreDorSpace.cardPaddingLarge),
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                MelreDorAvatar(
                    initials = anchor.name.take(1).uppercase(),
                    tone = MelreDorTone.Purple,
                    size = MelreDorSize.avatarPerson,
                )
                Spacer(Modifier.width(MelreDorSpace.m))
                // weight(1f) gives the text column all the row width that the avatar and spacer
                // leave over.
                Column(modifier = Modifier.weight(1f)) {
                    Text(
                        text = stringResource(R.string.emergency_contacts_first_label).uppercase(),
                        color = MelreDorPalette.muted,
                        style = MaterialTheme.typography.labelSmall,
                    )
                    Spacer(Modifier.height(MelreDorSpace.xxs))
                    Text(
                        anchor.name,
                        color = MelreDorPalette.ink,
                        style = MaterialTheme.typography.headlineSmall,
                    )
                    Spacer(Modifier.height(MelreDorSpace.xxs))
                    // A blank phone is replaced inside the meta line by the no-number text, so the
                    // relationship is still shown.
                    Text(
                        stringResource(
                            R.string.emergency_contacts_row_meta,
                            anchor.relationship,
                            anchor.phone.ifBlank { stringResource(R.string.emergency_contacts_no_number) },
                        ),
                        color = MelreDorPalette.muted,
                        style = MaterialTheme.typography.bodySmall,
                    )
                }
            }
            Spacer(Modifier.height(MelreDorSpace.l))
            // This check matches the one in the rows: a blank phone means no dial action, and here
            // it shows the help text in the warning colour instead.
            if (anchor.phone.isBlank()) {
                Text(
                    stringResource(R.string.emergency_contacts_no_number_help),
                    color = MelreDorPalette.toneWarningText,
                    style = MaterialTheme.typography.bodySmall,
                )
            } else {
                MelreDorButton(
                    label = stringResource(R.string.emergency_contacts_call_action, anchor.name),
                    onClick = onCall,
                )
            }
        }
    }
}
