/*
 * Renders the export form: a year stepper, a divider, a format picker and a create button. Year
 * and format live in MutableState holders owned by the caller, which these controls both read and
 * write, so the caller sees each change. The busy flag in exportState disables the stepper and the
 * button and puts the button in its loading look. Pressing the button launches a coroutine in the
 * given scope that hands the current year and format to the view model on the IO dispatcher.
 */
package com.melredor.android.ui.memoryexport

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.melredor.android.feature.memoryexport.MemoryExportState
import com.melredor.android.feature.memoryexport.MemoryExportViewModel
import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorPalette
import com.melredor.android.ui.design.MelreDorSegmentedControl
import com.melredor.android.ui.design.MelreDorSpace

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class MemoryExportCardContent(
    private val yearState: MutableState<Int>,
    private val exportState: MutableState<MemoryExportState>,
    private val earliestYear: Int,
    private val currentYear: Int,
    private val formatState: MutableState<String>,
    private val scope: CoroutineScope,
    private val viewModel: MemoryExportViewModel,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Column(
            modifier = Modifier.padding(MelreDorSpace.md),
            verticalArrangement = Arrangement.spacedBy(MelreDorSpace.m),
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    "Year",
                    Modifier.weight(1f),
                    color = MelreDorPalette.ink,
                    style = MaterialTheme.typography.titleSmall
                )
                // Both handlers are remembered, so the same lambda instances are passed on each
                // recomposition; they read yearState when tapped rather than holding a copied
                // year.
                YearStepper(
                    year = yearState.value,
                    enabled = !exportState.value.busy,
                    onDecrement = remember {
                        {
                            // Keeps the year at or above earliestYear: with earliestYear 2020 and
                            // year 2020, a tap leaves the year at 2020.
                            if (yearState.value > earliestYear) yearState.value =
                                yearState.value - 1
                        }
                    },
                    onIncrement = remember {
                        {
                            // The upper bound is currentYear, so the stepper never moves past the
                            // current year.
                            if (yearState.value < currentYear) yearState.value =
                                yearState.value + 1
                        }
                    }
                )
            }
            Box(
                Modifier
                    .fillMaxWidth()
                    .height(1.dp)
                    .background(MelreDorPalette.border)
            )
            Text(
                "Format",
                color = MelreDorPalette.ink,
                style = MaterialTheme.typography.titleSmall
            )
            // indexOf gives -1 when the stored format is not in ExportFormats, and
            // coerceAtLeast(0) then highlights the first option instead.
            MelreDorSegmentedControl(
                options = ExportFormats,
                selectedIndex = ExportFormats.indexOf(formatState.value).coerceAtLeast(0),
                onSelect = remember { { formatState.value = ExportFormats[it] } }
            )
            MelreDorButton(
                label = "Create export",
                onClick = {
                    scope.launch {
                        withContext(Dispatchers.IO) {
                            // Year and format are read inside the coroutine, so they hold whatever
                            // values the states carry when it runs rather than when the click
                            // lambda was built.
                            viewModel.create(year = yearState.value, format = formatState.value)
                        }
                    }
                },
                enabled = !exportState.value.busy,
                loading = exportState.value.busy
            )
        }
    }
}
