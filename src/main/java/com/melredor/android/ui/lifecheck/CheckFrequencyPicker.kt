/*
 * Renders a frequency picker with a label, a horizontally scrolling row of chips built from
 * CHECK_FREQUENCIES, and helper text. The caller holds the current value and receives changes
 * through onSelect; the picker keeps no state of its own beyond scroll position. Small helpers
 * write string values into MutableState holders.
 */
package com.melredor.android.ui.lifecheck

import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.ui.design.MelreDorPalette
import com.melredor.android.ui.design.MelreDorSpace
import com.melredor.android.ui.design.MelreDorTypeChip
import java.util.Locale

// Accessors for the settings editor's delegated state.

private fun readFrequency(frequency: MutableState<String>): String = frequency.value

/**
 * Assigning to value makes any composable reading this state recompose with the new string.
 */
internal fun writeFrequency(frequency: MutableState<String>, value: String) {
    frequency.value = value
}

private fun readInterval(interval: MutableState<String>): String = interval.value

internal fun writeInterval(interval: MutableState<String>, value: String) {
    interval.value = value
}

private fun readFirstReminder(firstReminder: MutableState<String>): String = firstReminder.value

internal fun writeFirstReminder(firstReminder: MutableState<String>, value: String) {
    firstReminder.value = value
}

private fun readReminderAfter(reminderAfter: MutableState<String>): String = reminderAfter.value

internal fun writeReminderAfter(reminderAfter: MutableState<String>, value: String) {
    reminderAfter.value = value
}

@Composable
internal fun CheckFrequencyPicker(
    selected: String,
    onSelect: (String) -> Unit,
) {
    // Labels are resolved in CHECK_FREQUENCIES order, so each chip's index maps back to the same
    // pair's key.
    val values = CHECK_FREQUENCIES.map { stringResource(it.second) }
    // Matching uses the root locale, so "weekly" and "WEEKLY" both match under any device locale.
    // A value with no match gives -1, and then no chip shows as selected.
    val selectedIndex = CHECK_FREQUENCIES.indexOfFirst { it.first == selected.uppercase(Locale.ROOT) }

    Column(verticalArrangement = Arrangement.spacedBy(MelreDorSpace.xs)) {
        Text(
            stringResource(R.string.life_check_frequency_label),
            color = MelreDorPalette.muted,
            style = MaterialTheme.typography.labelMedium,
        )
        // The row scrolls sideways, so chips that exceed the screen width are still reachable.
        Row(
            modifier = Modifier.fillMaxWidth().horizontalScroll(rememberScrollState()),
            horizontalArrangement = Arrangement.spacedBy(MelreDorSpace.s),
            verticalAlignment = Alignment.Top,
        ) {
            values.forEachIndexed { index, label ->
                MelreDorTypeChip(
                    label = label,
                    selected = index == selectedIndex,
                    onClick = remember(onSelect, index) { { onSelect(CHECK_FREQUENCIES[index].first) } },
                )
            }
        }
        Text(
            stringResource(R.string.life_check_frequency_helper),
            color = MelreDorPalette.muted,
            style = MaterialTheme.typography.bodySmall,
        )
    }
}
