package com.melredor.android.ui.lifecheck

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.feature.lifecheck.LifeCheckSettingsDTO
import com.melredor.android.ui.design.MelreDorBlockCard
import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorField
import com.melredor.android.ui.design.MelreDorSpace

// Lays out the frequency, interval, first reminder and reminder-after fields and the
// save button, and builds the save action from their current values. Numeric fields
// that don't parse fall back to the values in the given settings.
@Composable
private fun SettingsEditor(settings: LifeCheckSettingsDTO, onSave: (LifeCheckSettingsDTO) -> Unit) {
    // Keyed on settings, so unsaved edits survive recomposition but are dropped and reseeded
    // whenever a settings value that isn't equal arrives.
    val frequency = remember(settings) { mutableStateOf(settings.checkFrequency) }
    // Numeric fields are held as text so blank or partial input can be typed; it is parsed only on
    // save.
    val customInterval = remember(settings) { mutableStateOf(settings.customIntervalDays.toString()) }
    val firstReminder = remember(settings) { mutableStateOf(settings.firstReminderHours.toString()) }
    val reminderAfter = remember(settings) { mutableStateOf(settings.reminderAfterDays.toString()) }

    MelreDorBlockCard {
        Column(verticalArrangement = Arrangement.spacedBy(MelreDorSpace.m), modifier = Modifier.fillMaxWidth().padding(MelreDorSpace.md)) {
            CheckFrequencyPicker(frequency.value) { frequency.value = it }
            MelreDorField(stringResource(R.string.life_check_custom_interval), customInterval.value) { customInterval.value = it }
            MelreDorField(stringResource(R.string.life_check_first_reminder), firstReminder.value) { firstReminder.value = it }
            MelreDorField(stringResource(R.string.life_check_reminder_after), reminderAfter.value) { reminderAfter.value = it }
        }
    }

    // The click lambda is remembered on the state holders, not their values, and reads .value at
    // click time, so typing doesn't rebuild it.
    MelreDorButton(
        label = stringResource(R.string.life_check_save_settings),
        onClick = remember(onSave, settings, frequency, customInterval, firstReminder, reminderAfter) {
            {
                // toIntOrNull gives null for blank, non-numeric or out-of-Int-range text, so "",
                // "7x" or "99999999999" keep the current setting, while "-3" parses and is saved.
                onSave(
                    settings.copy(
                        checkFrequency = frequency.value,
                        customIntervalDays = customInterval.value.toIntOrNull() ?: settings.customIntervalDays,
                        firstReminderHours = firstReminder.value.toIntOrNull() ?: settings.firstReminderHours,
                        reminderAfterDays = reminderAfter.value.toIntOrNull() ?: settings.reminderAfterDays
                    )
                )
            }
        }
    )
}
