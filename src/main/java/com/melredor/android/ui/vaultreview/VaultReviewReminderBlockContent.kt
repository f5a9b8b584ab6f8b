package com.melredor.android.ui.vaultreview

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType

import com.melredor.android.R
import com.melredor.android.ui.design.MelreDorField
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorToggleCard
import com.melredor.android.ui.design.MelreDorToggleEntry
import com.melredor.android.ui.design.MelreDorTone

@Suppress("LongMethod", "LongParameterList", "UNCHECKED_CAST")
internal class VaultReviewReminderBlockContent(
    private val busy: Boolean,
    private val suggested: List<Int>,
    private val cadenceValid: Boolean,
    private val enabled: MutableState<Boolean>,
    private val statusMessage: MutableState<String?>,
    private val cadenceDaysText: MutableState<String>,
) : (ColumnScope, Composer, Int) -> Unit {

    override fun invoke(columnScope: ColumnScope, composer: Composer, changed: Int) {
        sourceInformation(
            composer,
            "C188@7926L51,187@7890L143,194@8171L277,203@8576L117,191@8046L704,211@8801L51,213@8927L123,217@9077L267,210@8763L1137:VaultReviewScreen.kt#m22mx2"
        )
        // The block is skipped only when the composer allows skipping and the change bits show
        // nothing relevant changed; otherwise it is fully redrawn.
        if ((changed and 0x51) == 0x10 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(
                    -939786677,
                    changed,
                    -1,
                    "com.melredor.android.ui.vaultreview.VaultReviewReminderScreen.<anonymous>.<anonymous> (VaultReviewScreen.kt:187)"
                )
            }
            MelreDorNote(
                text = stringResource(
                    R.string.vault_review_security_note,
                    composer,
                    0
                ),
                modifier = null,
                actionLabel = null,
                tone = MelreDorTone.Blue,
                composer = composer,
                changed = 3072,
                bits = 6
            )
            // The label follows the current toggle state and is read again on each recomposition.
            val toggleLabel = stringResource(
                if (enabled.vaultReviewEnabled()) {
                    R.string.vault_review_enabled
                } else {
                    R.string.vault_review_disabled
                },
                composer,
                0
            )
            val enabledNow = enabled.vaultReviewEnabled()
            // The toggle stays locked while a request is busy.
            val toggleEnabled = !busy
            // The callback is created once for this slot and reused later, so MelreDorToggleCard
            // gets the same instance each time.
            composer.startReplaceableGroup(-387024985)
            sourceInformation(composer, "CC(remember):VaultReviewScreen.kt#9igjgp")
            var cachedToggle = composer.rememberedValue()
            if (cachedToggle == Composer.Empty) {
                cachedToggle = VaultReviewToggleChanged(
                    enabled = enabled,
                    statusMessage = statusMessage
                )
                composer.updateRememberedValue(cachedToggle)
            }
            // The remembered value is untyped; the cast holds because only this group stores a
            // VaultReviewToggleChanged in this slot.
            val toggleChanged = cachedToggle as (Boolean) -> Unit
            composer.endReplaceableGroup()
            MelreDorToggleCard(
                entries = listOf(
                    MelreDorToggleEntry(
                        label = toggleLabel,
                        checked = enabledNow,
                        enabled = toggleEnabled,
                        onCheckedChange = toggleChanged
                    )
                ),
                modifier = null,
                footnote = null,
                composer = composer,
                changed = 0,
                bits = 6
            )
            val cadenceLabel = stringResource(
                R.string.vault_review_cadence_label,
                composer,
                0
            )
            val cadenceValue = cadenceDaysText.vaultReviewCadenceText()
            // The cadence callback is remembered in the same way, giving the field a stable
            // onValueChange.
            composer.startReplaceableGroup(-387013747)
            sourceInformation(composer, "CC(remember):VaultReviewScreen.kt#9igjgp")
            var cachedCadence = composer.rememberedValue()
            if (cachedCadence == Composer.Empty) {
                cachedCadence = VaultReviewCadenceChanged(
                    cadenceDaysText = cadenceDaysText,
                    statusMessage = statusMessage
                )
                composer.updateRememberedValue(cachedCadence)
            }
            val cadenceChanged = cachedCadence as (String) -> Unit
            composer.endReplaceableGroup()
            // 7 and 365 are format arguments next to the joined suggestions, e.g. [14, 30] becomes
            // "14, 30"; an empty list gives "".
            val helpText = stringResource(
                R.string.vault_review_cadence_help,
                arrayOf(7, 365, suggested.joinToString(", ")),
                composer,
                64
            )
            // stringResource runs on only one branch below, so this group keeps slot positions
            // stable whichever branch is taken.
            composer.startReplaceableGroup(-386999266)
            sourceInformation(composer, "224@9443L287")
            // A blank field or a valid cadence shows no error, so an untouched empty field is
            // never flagged.
            val errorText = if (cadenceDaysText.vaultReviewCadenceText().isBlank() || cadenceValid) {
                null
            } else {
                stringResource(
                    R.string.vault_review_cadence_help,
                    arrayOf(7, 365, suggested.joinToString(", ")),
                    composer,
                    64
                )
            }
            composer.endReplaceableGroup()
            MelreDorField(
                label = cadenceLabel,
                value = cadenceValue,
                onValueChange = cadenceChanged,
                modifier = null,
                singleLine = null,
                helper = helpText,
                error = errorText,
                enabled = false,
				readOnly = false,
                minLines = null,
                trailingContent = null,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
				composer = composer,
				changed = 384,
				bits = 384,
				bits1 = 3992
            )
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
