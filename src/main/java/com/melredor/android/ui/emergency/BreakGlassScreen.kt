/*
 * Renders the emergency-access form, where a person enters an owner reference and a code, then
 * shows the result of that request. A single BreakGlassState value drives the screen: the view
 * model writes it through its onStateChange callback, and the retry action sets it back to Idle.
 * An offline error replaces the whole content with the scaffold's offline state. Any other error,
 * a Waiting state or an Opened state appears as banners under the form. An Opened result also
 * lists each category in its scope, marking whether it opened on this device.
 */
package com.melredor.android.ui.emergency

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.PasswordVisualTransformation
import com.melredor.android.R
import com.melredor.android.feature.emergency.BreakGlassState
import com.melredor.android.feature.emergency.BreakGlassViewModel
import com.melredor.android.feature.emergency.EmergencyRepository
import com.melredor.android.ui.design.MelreDorBanner
import com.melredor.android.ui.design.MelreDorBlockCard
import com.melredor.android.ui.design.MelreDorBlockColumn
import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorField
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorRowItem
import com.melredor.android.ui.design.MelreDorRowsCard
import com.melredor.android.ui.design.MelreDorScreenScaffold
import com.melredor.android.ui.design.MelreDorScreenState
import com.melredor.android.ui.design.MelreDorSectionTitle
import com.melredor.android.ui.design.MelreDorSpace
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Composable
fun BreakGlassScreen(repository: EmergencyRepository, onBack: (() -> Unit)? = null) {
    // The view model's callback writes this value and the retry action resets it. Every enabled
    // flag, spinner and banner below is read from it on each recomposition.
    var state: BreakGlassState by remember { mutableStateOf(BreakGlassState.Idle) }
    // Both inputs use remember rather than rememberSaveable, so their text is kept across
    // recompositions but not across recreation of the composition, for example on rotation.
    var ownerReference by remember { mutableStateOf("") }
    var code by remember { mutableStateOf("") }
    val scope = rememberCoroutineScope()
    // The view model is built once per composition, so its lambdas keep the repository passed on
    // first composition. A null userId reaches the repository as an empty string through orEmpty.
    val viewModel = remember {
        BreakGlassViewModel(
            breakGlassCall = { userId, email, code -> repository.breakGlass(userId.orEmpty(), email, code) },
            onStateChange = { state = it },
        )
    }
    // This is null for every state except Opened. The inline banners use it, and so does the
    // category section outside the first column.
    val opened = state as? BreakGlassState.Opened
    // Only an offline error swaps the scaffold out of Content. Other errors leave the form visible
    // and show as the red banner further down.
    val screenState: MelreDorScreenState = when {
        // State is a delegated var, so Kotlin cannot smart-cast it after the is check, and each
        // branch casts it explicitly.
        state is BreakGlassState.Error && (state as BreakGlassState.Error).offline ->
            MelreDorScreenState.Offline(
                title = stringResource(R.string.state_offline_title),
                body = stringResource(R.string.break_glass_offline_body),
                retryLabel = stringResource(R.string.action_retry),
            )
        else -> MelreDorScreenState.Content
    }
    // Retry only returns to Idle and does not resubmit. Both fields keep their text, so the user
    // can press the action again.
    MelreDorScreenScaffold(
        eyebrow = stringResource(R.string.break_glass_eyebrow),
        title = stringResource(R.string.section_break_glass),
        subtitle = "For the person the owner trusted with one.",
        onBack = onBack,
        state = screenState,
        onRetry = { state = BreakGlassState.Idle },
    ) {
        MelreDorBlockColumn {
            MelreDorNote(
                body = stringResource(R.string.break_glass_note_body),
                title = stringResource(R.string.break_glass_note_title),
                tone = MelreDorTone.Orange,
            )
            MelreDorBlockCard {
                Column(Modifier.fillMaxWidth().padding(MelreDorSpace.md)) {
                    // Both fields lock while a request is Working, so the values cannot change
                    // under an in-flight submit.
                    MelreDorField(
                        label = stringResource(R.string.break_glass_owner_label),
                        value = ownerReference,
                        onValueChange = { ownerReference = it },
                        helper = stringResource(R.string.break_glass_owner_helper),
                        enabled = state !is BreakGlassState.Working,
                        leadingIcon = MelreDorIcon.USER,
                    )
                    Spacer(Modifier.height(MelreDorSpace.m))
                    // The mask only changes what is drawn. The code is still held and submitted as
                    // plain text.
                    MelreDorField(
                        label = stringResource(R.string.break_glass_code_label),
                        value = code,
                        onValueChange = { code = it },
                        helper = stringResource(R.string.break_glass_code_helper),
                        enabled = state !is BreakGlassState.Working,
                        leadingIcon = MelreDorIcon.KEY,
                        visualTransformation = PasswordVisualTransformation(),
                    )
                    Spacer(Modifier.height(MelreDorSpace.l))
                    // A whitespace-only entry keeps the button disabled because of isNotBlank, but
                    // the text is passed to submit without trimming. The loading spinner and the
                    // disabled state follow the same Working check.
                    MelreDorButton(
                        label = stringResource(R.string.break_glass_action),
                        // The request is submitted off the main thread.
                        onClick = { scope.launch { withContext(Dispatchers.IO) { viewModel.submit(ownerReference, code) } } },
                        enabled = ownerReference.isNotBlank() && code.isNotBlank() && state !is BreakGlassState.Working,
                        loading = state is BreakGlassState.Working,
                    )
                }
            }
            // This is the same explicit-cast pattern as the offline check, inverted, so exactly
            // one of the two error presentations appears for any Error.
            if (state is BreakGlassState.Error && !(state as BreakGlassState.Error).offline) {
                MelreDorBanner(
                    title = stringResource(R.string.break_glass_error_title),
                    body = (state as BreakGlassState.Error).message,
                    tone = MelreDorTone.Red,
                    icon = MelreDorIcon.ALERT,
                )
            }
            if (state is BreakGlassState.Waiting) {
                val w = state as BreakGlassState.Waiting
                // Every 'T' in availableAt becomes a space before formatting. A non-null message
                // is added on its own line. An empty message still adds the line break, and a null
                // message adds nothing.
                MelreDorBanner(
                    title = stringResource(R.string.break_glass_waiting_title),
                    body = stringResource(R.string.break_glass_waiting_body, w.availableAt.replace('T', ' ')) +
                        (w.message?.let { m -> "\n$m" } ?: ""),
                    tone = MelreDorTone.Orange,
                    icon = MelreDorIcon.CLOCK,
                )
            }
            opened?.let {
                // nothingOpened chooses between the red nothing-opened banner and the green opened
                // banner. Exactly one of the two appears for an Opened state.
                if (it.nothingOpened) {
                    MelreDorBanner(
                        title = stringResource(R.string.break_glass_nothing_title),
                        body = stringResource(R.string.break_glass_nothing_body),
                        tone = MelreDorTone.Red,
                        icon = MelreDorIcon.ALERT,
                    )
                } else {
                    MelreDorBanner(
                        title = stringResource(R.string.break_glass_opened_title),
                        body = stringResource(R.string.break_glass_opened_body),
                        tone = MelreDorTone.Green,
                        icon = MelreDorIcon.SHIELD_CHECK,
                    )
                }
                // The closing-time banner appears only when the expiry is present and not blank.
                // Its 'T' characters become spaces, as in the waiting banner.
                it.accessExpiresAt?.takeIf(String::isNotBlank)?.let { until ->
                    MelreDorBanner(
                        title = "This access closes at",
                        body = until.replace('T', ' '),
                        tone = MelreDorTone.Orange,
                        icon = MelreDorIcon.CLOCK,
                    )
                }
                // The inner it here is the message string, which shadows the Opened value.
                it.message?.let { MelreDorNote(body = it, tone = MelreDorTone.Gray) }
            }
        }
        // This block sits outside the first column, so the category section renders as separate
        // blocks after the form and banners.
        if (opened != null) {
            // Each category in scope is shown as opened on this device or as not arrived.
            if (opened.scope.isEmpty()) {
                MelreDorBlockColumn {
                    // An Opened state with an empty scope gets only this explanation and no
                    // category rows.
                    MelreDorNote(
                        body = "Opening access does not depend on knowing a category: the count has " +
                            "already advanced and the access window is running. Only the label could " +
                            "not be read, so this screen has nothing to show for it. Ask the owner to " +
                            "double-check what was shared; the request itself cannot be retried.",
                        tone = MelreDorTone.Orange,
                    )
                }
            } else {
                MelreDorSectionTitle(stringResource(R.string.break_glass_opened_section))
                MelreDorBlockColumn {
                    // Each scope entry is trimmed and compared case-insensitively with the opened
                    // entries as they stand. So scope "Health " matches opened "health", but
                    // opened " health" does not match scope "health".
                    MelreDorRowsCard(
                        opened.scope.map { category ->
                            val isOpen = opened.openedCategories.any { it.equals(category.trim(), true) }
                            MelreDorRowItem(
                                title = category,
                                subtitle = if (isOpen) "Opened on this device" else "No key arrived for this",
                                icon = if (isOpen) MelreDorIcon.KEY else MelreDorIcon.LOCK,
                                tone = if (isOpen) MelreDorTone.Green else MelreDorTone.Orange,
                            )
                        },
                    )
                    // This repeats the row predicate so the withheld list agrees with the orange
                    // rows, and it keeps each category's original text. For example, scope
                    // ["Health", "Finance"] with opened ["health"] gives "Finance".
                    val unopened = opened.scope.filterNot { s ->
                        opened.openedCategories.any { it.equals(s.trim(), true) }
                    }
                    // The withheld note appears only when at least one category in scope has no
                    // opened match.
                    if (unopened.isNotEmpty()) {
                        MelreDorNote(
                            body = stringResource(R.string.break_glass_withheld_body, unopened.joinToString(", ")),
                            title = stringResource(R.string.break_glass_withheld_title),
                            tone = MelreDorTone.Orange,
                        )
                    }
                }
            }

            // This closing-window banner appears for every Opened state, whether the scope is
            // empty or not.
            MelreDorBlockColumn {
                MelreDorBanner(
                    title = "Once the access window closes",
                    body = "• Starting fresh usually works with no lasting effect. • If you already signed in on this device the fast way, you keep whatever is open now - and no new device can join to use it. • Reading happens once, then the encrypted record is removed from this device.",
                    tone = MelreDorTone.Orange,
                    icon = MelreDorIcon.INFO,
                )
            }
        }
    }
}
