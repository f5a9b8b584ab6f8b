/*
 * Turns the given contact list into rows of a single card, one row per contact in list order.
 * Tapping a row writes that contact into the shared `editing` holder and sets `showForm`. These
 * are the holders the add section reads to open its form prefilled.
 */
package com.melredor.android.ui.contacts

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.feature.contacts.ContactResponse
import com.melredor.android.ui.design.MelreDorRowItem
import com.melredor.android.ui.design.MelreDorRowsCard
import com.melredor.android.ui.design.MelreDorTone

/**
 * Saved-contacts rows section of [ContactsScreen]. Renders the contact list
 * from the [contacts] passed in; tapping a row opens it in the form.
 */
internal class ContactsRowsSection(
    private val contacts: List<ContactResponse>,
    private val editing: MutableState<ContactResponse?>,
    private val showForm: MutableState<Boolean>,
) {

    @Composable
    fun ColumnScope.Content() {
        // The subtitle is filled from `relationship` and `priority` through a string resource.
        // Initials are the first character uppercased, so "ada" gives "A" and an empty name gives
        // "". An empty list yields a card with no rows.
        MelreDorRowsCard(
            items = contacts.map { c: ContactResponse ->
                MelreDorRowItem(
                    title = c.name,
                    subtitle = stringResource(R.string.contacts_row_meta, c.relationship, c.priority),
                    initials = c.name.take(1).uppercase(),
                    tone = MelreDorTone.Purple,
                    onClick = { editing.value = c; showForm.value = true },
                )
            }
        )
    }
}
