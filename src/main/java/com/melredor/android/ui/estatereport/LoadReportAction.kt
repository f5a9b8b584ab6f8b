/*
 * Wraps the shared loadReport routine as a `suspend () -> Unit`, so the initial load can be passed
 * wherever a suspending no-argument function is expected. It hands over the same loading, error
 * and report states and the probe and decryptor that ReportRefreshAction uses.
 */
package com.melredor.android.ui.estatereport

import androidx.compose.runtime.MutableState
import com.melredor.android.feature.estatereport.EstateReport
import com.melredor.android.feature.estatereport.EstateReportProbe
import com.melredor.android.feature.estatereport.LabelDecryptor

/** The first load on entry: builds the report. */
internal class LoadReportAction(
    private val loading: MutableState<Boolean>,
    private val loadError: MutableState<String?>,
    private val report: MutableState<EstateReport?>,
    private val probe: EstateReportProbe,
    private val decryptor: LabelDecryptor,
) : suspend () -> Unit {
    /**
     * Runs no guard of its own, unlike ReportRefreshAction, so it is started whether or not a load
     * or export is running.
     */
    override suspend fun invoke() {
        loadReport(loading, loadError, report, probe, decryptor)
    }
}
