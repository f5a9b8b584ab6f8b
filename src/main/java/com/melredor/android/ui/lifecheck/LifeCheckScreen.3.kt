package com.melredor.android.ui.lifecheck

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.feature.lifecheck.WelfareContactDTO
import com.melredor.android.feature.lifecheck.WelfareContactRequest
import com.melredor.android.ui.design.MelreDorBlockCard
import com.melredor.android.ui.design.MelreDorBanner
import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorButtonVariant
import com.melredor.android.ui.design.MelreDorField
import com.melredor.android.ui.design.MelreDorPalette
import com.melredor.android.ui.design.MelreDorSpace
import com.melredor.android.ui.design.MelreDorStatusChip
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon

// Lists the saved welfare contacts, or a banner when there are none, followed by a form to add a new one.
@Composable
private fun WelfareContactsSection(
    contacts: List<WelfareContactDTO>,
    onAdd: (WelfareContactRequest) -> Unit,
    onDelete: (String) -> Unit,
) {
    // With no contacts the banner replaces the list, but the add form below is still shown.
    if (contacts.isEmpty()) {
        MelreDorBanner(
            title = stringResource(R.string.life_check_no_contacts_title),
            subtitle = stringResource(R.string.life_check_no_contacts_subtitle),
            tone = MelreDorTone.Gray,
            icon = MelreDorIcon.USERS,
        )
    } else {
        contacts.forEach { contact ->
            MelreDorBlockCard {
                Column(modifier = Modifier.fillMaxWidth().padding(MelreDorSpace.md)) {
                    Row(
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // Weight 1 lets the name and contact column take the free width, which
                        // keeps the relationship chip at the row's end.
                        Column(modifier = Modifier.weight(1f)) {
                            Text(contact.name, style = MaterialTheme.typography.titleSmall, color = MelreDorPalette.Ink)
                            Spacer(Modifier.height(MelreDorSpace.xxs))
                            Text(contact.contact, style = MaterialTheme.typography.bodySmall, color = MelreDorPalette.Muted)
                        }
                        // The chip appears only for a non-null relationship with visible text, so
                        // a blank relationship shows nothing.
                        contact.relationship?.takeIf { it.isNotBlank() }?.let {
                            MelreDorStatusChip(text = it, tone = MelreDorTone.Purple)
                        }
                    }
                    // A contact with a null id gets no delete button, so onDelete always receives
                    // a non-null id.
                    contact.id?.let {
                        Spacer(Modifier.height(MelreDorSpace.m))
                        MelreDorButton(
                            text = stringResource(R.string.action_delete),
                            onClick = { onDelete(it) },
                            variant = MelreDorButtonVariant.Ghost,
                        )
                    }
                }
            }
        }
    }
    // The form is reset whenever the contact list changes.
    var name by remember(contacts) { mutableStateOf("") }
    var contact by remember(contacts) { mutableStateOf("") }
    var relation by remember(contacts) { mutableStateOf("") }
    MelreDorBlockCard {
        Column(modifier = Modifier.fillMaxWidth().padding(MelreDorSpace.md), verticalArrangement = Arrangement.spacedBy(MelreDorSpace.m)) {
            MelreDorField(
                label = stringResource(R.string.life_check_contact_name),
                value = name,
                onValueChange = { name = it },
                required = true,
                leadingIcon = MelreDorIcon.USER,
            )
            MelreDorField(
                label = stringResource(R.string.life_check_contact_email_or_phone),
                value = contact,
                onValueChange = { contact = it },
                required = true,
                leadingIcon = MelreDorIcon.MAIL,
            )
            MelreDorField(
                label = stringResource(R.string.life_check_contact_relationship),
                value = relation,
                onValueChange = { relation = it },
            )
        }
    }
    // Stays disabled until name and contact both hold non-whitespace text, so a request never
    // carries a blank required field. Values are trimmed before sending, and an empty or
    // whitespace-only relationship is sent as null rather than as an empty string. The fields are
    // not cleared on click; they reset only when a different contacts list arrives.
    MelreDorButton(
        text = stringResource(R.string.life_check_add_contact),
        onClick = {
            onAdd(WelfareContactRequest(name.trim(), contact.trim(), relation.trim().ifBlank { null }))
        },
        enabled = name.isNotBlank() && contact.isNotBlank(),
    )
}
