/*
 * Re-runs loadReport in a new coroutine on the given scope. It uses the same states, probe and
 * decryptor as the first load. The loading and exporting flags are only read here, to decide
 * whether to start.
 */
package com.melredor.android.ui.estatereport

import androidx.compose.runtime.MutableState
import com.melredor.android.feature.estatereport.EstateReport
import com.melredor.android.feature.estatereport.EstateReportProbe
import com.melredor.android.feature.estatereport.LabelDecryptor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Retries the load when neither the load nor an export is running. */
internal class ReportRefreshAction(
    private val scope: CoroutineScope,
    private val loading: MutableState<Boolean>,
    private val exporting: MutableState<Boolean>,
    private val loadError: MutableState<String?>,
    private val report: MutableState<EstateReport?>,
    private val probe: EstateReportProbe,
    private val decryptor: LabelDecryptor,
) : () -> Unit {
    override fun invoke() {
        // If either flag is set, nothing is launched, so a tap during a load or an export does not
        // start a second load.
        if (loading.value || exporting.value) return
        // Launched rather than suspended, so invoke returns at once and it fits the `() -> Unit`
        // click-handler type.
        scope.launch {
            loadReport(loading, loadError, report, probe, decryptor)
        }
    }
}
