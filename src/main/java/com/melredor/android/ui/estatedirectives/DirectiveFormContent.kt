/*
 * Renders the add-directive form as a kind picker, three text fields and an add button, and holds
 * no state of its own. Every edit writes straight into the MutableState and MutableIntState
 * holders passed in, so the caller keeps the values across recompositions. The button passes those
 * same holders, the key and the view model to EstateDirectivesAddAction. Warning banners appear
 * when dek is null and when the last action left an error in content.
 */
package com.melredor.android.ui.estatedirectives

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier

import com.melredor.android.feature.estatedirectives.EstateDirectivesState
import com.melredor.android.feature.estatedirectives.EstateDirectivesViewModel
import com.melredor.android.ui.design.MelreDorBanner
import com.melredor.android.ui.design.MelreDorBlockCard
import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorChoiceCard
import com.melredor.android.ui.design.MelreDorChoiceEntry
import com.melredor.android.ui.design.MelreDorField
import com.melredor.android.ui.design.MelreDorSpace
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon

import kotlinx.coroutines.CoroutineScope

@Composable
internal fun DirectiveFormContent(
    kindIndexState: MutableIntState,
    dek: ByteArray?,
    content: EstateDirectivesState.Content?,
    canSubmit: Boolean,
    nameState: MutableState<String>,
    detailsState: MutableState<String>,
    signedAtState: MutableState<String>,
    scope: CoroutineScope,
    viewModel: EstateDirectivesViewModel,
) {
    // Each choice is built from the second element of a DirectiveKinds entry, so the stored index
    // is only a position in that list. Reordering DirectiveKinds changes which kind an index
    // already held in kindIndexState refers to.
    MelreDorChoiceCard(
        entries = DirectiveKinds.map { MelreDorChoiceEntry(it.second) },
        selectedIndex = kindIndexState.intValue,
        onSelect = { kindIndexState.intValue = it },
        title = "Directive type",
    )
    MelreDorBlockCard {
        Column(
            modifier = Modifier.padding(MelreDorSpace.md),
            verticalArrangement = Arrangement.spacedBy(MelreDorSpace.m),
        ) {
            // The fields write to the holders on every keystroke and do no trimming or validation
            // here, so the raw text reaches the add action as typed.
            MelreDorField(
                label = "Directive name",
                value = nameState.value,
                onValueChange = { nameState.value = it },
                leadingIcon = MelreDorIcon.FILE,
            )
            MelreDorField(
                label = "Sensitive details",
                value = detailsState.value,
                onValueChange = { detailsState.value = it },
                helper = "Encrypted on this device before it leaves. Only you can read it.",
                leadingIcon = MelreDorIcon.LOCK,
            )
            MelreDorField(
                label = "Signed on (optional)",
                value = signedAtState.value,
                onValueChange = { signedAtState.value = it },
                placeholder = "2026-09-06",
                helper = "The date you signed or recorded this directive, if any.",
                leadingIcon = MelreDorIcon.CALENDAR,
            )
            // This only shows a warning. Whether the button is enabled still depends on canSubmit
            // alone.
            if (dek == null) {
                MelreDorBanner(
                    title = "Unlock your vault to add an encrypted directive",
                    tone = MelreDorTone.Orange,
                    icon = MelreDorIcon.LOCK,
                )
            }
            // Error from the last action, shown inline above the form's button.
            content?.actionError?.let { message ->
                MelreDorBanner(
                    title = "That didn't go through",
                    tone = MelreDorTone.Red,
                    icon = MelreDorIcon.ALERT,
                    body = message,
                )
            }
            // A new EstateDirectivesAddAction is built and invoked on each click. It receives the
            // state holders, not their values, so it reads whatever the fields contain at the
            // moment of the click.
            MelreDorButton(
                label = "Add directive",
                onClick = {
                    EstateDirectivesAddAction(dek, scope, kindIndexState, nameState, detailsState, signedAtState, viewModel)()
                },
                enabled = canSubmit,
            )
        }
    }
}
