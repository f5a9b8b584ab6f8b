/*
 * Renders the gifts screen body from state that the caller owns: an intro note, then either a lock
 * banner or an entry form. Each form field reads and writes one of the passed MutableState
 * holders, so the caller keeps the values across recompositions. The save button gets a SubmitGift
 * handler built from those same holders, the coroutine scope and the view model. The busy flag
 * disables editing and type changes, and the locked flag hides the form entirely.
 */
package com.melredor.android.ui.gifts

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import com.melredor.android.R
import com.melredor.android.feature.gifts.GiftType
import com.melredor.android.feature.gifts.GiftsViewModel
import com.melredor.android.ui.design.MelreDorBanner
import com.melredor.android.ui.design.MelreDorBlockCard
import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorField
import com.melredor.android.ui.design.MelreDorFilterChipRow
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorPalette
import com.melredor.android.ui.design.MelreDorSectionTitle
import com.melredor.android.ui.design.MelreDorSpace
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon

/**
 * Content of the gifts screen's block column: the intro note, then either the lock banner
 * or the card for composing a new gift entry.
 */
@Composable
internal fun ColumnScope.GiftsScreenContent(
    locked: Boolean,
    types: List<GiftType>,
    busy: Boolean,
    selectedTypeState: MutableState<GiftType>,
    titleState: MutableState<String>,
    recipientState: MutableState<String>,
    giftDateState: MutableState<String>,
    valueState: MutableState<String>,
    notesState: MutableState<String>,
    scope: CoroutineScope,
    viewModel: GiftsViewModel,
) {
    // Property delegation makes each read and write go straight to the caller's holder. Assigning
    // a variable below updates the hoisted state and recomposes whatever reads it.
    var selectedType by selectedTypeState
    var title by titleState
    var recipient by recipientState
    var giftDate by giftDateState
    var value by valueState
    var notes by notesState

    // The intro note is shown whether or not the screen is locked, so it always sits above the
    // banner or the form.
    MelreDorNote(
        body = stringResource(R.string.gifts_intro),
        title = stringResource(R.string.gifts_title),
        tone = MelreDorTone.Gold
    )

    // When locked, none of the fields or the save button are composed, so nothing can be edited or
    // submitted.
    if (locked) {
        MelreDorBanner(
            title = stringResource(R.string.gifts_locked_title),
            body = stringResource(R.string.gifts_locked_detail),
            icon = MelreDorIcon.LOCK,
            tone = MelreDorTone.Orange
        )
    } else {
        MelreDorBlockCard {
            Column(modifier = Modifier.fillMaxWidth().padding(MelreDorSpace.md)) {
                MelreDorSectionTitle(title = stringResource(R.string.gifts_compose_title))

                Text(
                    text = stringResource(R.string.gifts_type_label),
                    style = MaterialTheme.typography.labelLarge,
                    color = MelreDorPalette.muted
                )
                Spacer(Modifier.height(MelreDorSpace.s))
                // Chip positions match positions in types, so an index maps back with
                // types[index]. indexOf returns -1 when selectedType is not in types, and the row
                // then gets -1 as its selected index. With types [A, B, C] and selectedType B,
                // chip 1 is selected. Tapping chip 2 while busy changes nothing; when not busy it
                // sets C.
                MelreDorFilterChipRow(
                    options = types.map { giftTypeLabel(it) },
                    selectedIndex = types.indexOf(selectedType),
                    onSelect = { index -> if (!busy) selectedType = types[index] },
                )
                Spacer(Modifier.height(MelreDorSpace.l))

                // Only the title field passes singleLine = true; the other fields leave that
                // argument at MelreDorField's default.
                MelreDorField(
                    label = stringResource(R.string.gifts_field_title),
                    value = title,
                    onValueChange = { title = it },
                    enabled = !busy,
                    singleLine = true,
                )
                Spacer(Modifier.height(MelreDorSpace.m))
                MelreDorField(
                    label = stringResource(R.string.gifts_field_recipient),
                    value = recipient,
                    onValueChange = { recipient = it },
                    enabled = !busy,
                    leadingIcon = MelreDorIcon.USER
                )
                Spacer(Modifier.height(MelreDorSpace.m))
                // The date is kept as whatever text the user types; nothing here parses or checks
                // its format.
                MelreDorField(
                    label = stringResource(R.string.gifts_field_date),
                    value = giftDate,
                    onValueChange = { giftDate = it },
                    enabled = !busy,
                    leadingIcon = MelreDorIcon.CALENDAR
                )
                Spacer(Modifier.height(MelreDorSpace.m))
                // The value is held as a raw string, and no numeric check is made at this point.
                MelreDorField(
                    label = stringResource(R.string.gifts_field_value),
                    value = value,
                    onValueChange = { value = it },
                    enabled = !busy
                )
                Spacer(Modifier.height(MelreDorSpace.m))
                MelreDorField(
                    label = stringResource(R.string.gifts_field_notes),
                    value = notes,
                    onValueChange = { notes = it },
                    enabled = !busy
                )
                // SubmitGift receives the state holders rather than their current values. A fresh
                // handler is built on each recomposition. Because enabled reads title through its
                // delegate, editing the title recomposes the button. A title of only spaces such
                // as "   " is blank, so the button stays disabled.
                Spacer(Modifier.height(MelreDorSpace.l))

                // The button stays disabled while busy or while the title is blank.
                MelreDorButton(
                    label = stringResource(R.string.gifts_save),
                    onClick = SubmitGift(
                        scope,
                        selectedTypeState,
                        titleState,
                        recipientState,
                        giftDateState,
                        valueState,
                        notesState,
                        viewModel,
                    ),
                    enabled = !busy && title.isNotBlank()
                )
            }
        }
    }
}
