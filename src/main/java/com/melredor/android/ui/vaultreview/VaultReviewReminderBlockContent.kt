/*
 * Draws the vault review reminder block inside a column: a blue security note, one enable toggle
 * and a numeric cadence field. The toggle and the field read the shared enabled and cadence-text
 * states and write back through remembered callback objects, which also clear the status message.
 * Whether the cadence is valid and whether work is running come from the caller, so this class
 * only reads busy and cadenceValid and never sets them.
 */
package com.melredor.android.ui.vaultreview

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType

import com.melredor.android.R
import com.melredor.android.ui.design.MelreDorField
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorToggleCard
import com.melredor.android.ui.design.MelreDorToggleEntry
import com.melredor.android.ui.design.MelreDorTone

@Suppress("LongMethod", "LongParameterList")
internal class VaultReviewReminderBlockContent(
    private val busy: Boolean,
    private val suggested: List<Int>,
    private val cadenceValid: Boolean,
    private val enabled: MutableState<Boolean>,
    private val statusMessage: MutableState<String?>,
    private val cadenceDaysText: MutableState<String>,
) : @Composable (ColumnScope) -> Unit {

    @Composable
    override fun invoke(columnScope: ColumnScope) {
        MelreDorNote(
            body = stringResource(R.string.vault_review_security_note),
            tone = MelreDorTone.Blue,
        )
        // The label follows the enabled state read during this composition, so flipping the toggle
        // recomposes with the other string.
        val toggleLabel = stringResource(
            if (enabled.vaultReviewEnabled()) {
                R.string.vault_review_enabled
            } else {
                R.string.vault_review_disabled
            },
        )
        val enabledNow = enabled.vaultReviewEnabled()
        // While busy is true the toggle is shown but cannot be changed.
        val toggleEnabled = !busy
        // The callback is created once for this slot and reused later, so MelreDorToggleCard
        // gets the same instance each time.
        val toggleChanged = remember { VaultReviewToggleChanged(enabled = enabled, statusMessage = statusMessage) }
        MelreDorToggleCard(
            entries = listOf(
                MelreDorToggleEntry(
                    title = toggleLabel,
                    checked = enabledNow,
                    enabled = toggleEnabled,
                    onCheckedChange = toggleChanged
                )
            ),
        )
        val cadenceLabel = stringResource(R.string.vault_review_cadence_label)
        val cadenceValue = cadenceDaysText.vaultReviewCadenceText()
        val cadenceChanged = remember {
            VaultReviewCadenceChanged(cadenceDaysText = cadenceDaysText, statusMessage = statusMessage)
        }
        // The suggestions are joined with a comma and a space, so [30, 90] fills the last format
        // argument as "30, 90".
        val helpText = stringResource(
            R.string.vault_review_cadence_help,
            7, 365, suggested.joinToString(", "),
        )
        // An empty or whitespace-only field shows no error even when cadenceValid is false; only
        // text such as "3" together with a false cadenceValid yields a non-null error.
        val errorText = if (cadenceDaysText.vaultReviewCadenceText().isBlank() || cadenceValid) {
            null
        } else {
            stringResource(
                R.string.vault_review_cadence_help,
                7, 365, suggested.joinToString(", "),
            )
        }
        MelreDorField(
            label = cadenceLabel,
            value = cadenceValue,
            onValueChange = cadenceChanged,
            helper = helpText,
            error = errorText,
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
        )
    }
}
