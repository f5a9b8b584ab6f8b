/*
 * Builds a SetStatusAction for one task row and passes it to run, which controls whether the
 * status change executes.
 */
package com.melredor.android.ui.executorportal

import com.melredor.android.feature.executorportal.ExecutorPortalViewModel
import com.melredor.android.feature.executorportal.ExecutorTaskRow

/**
 * The row is fixed at construction, so each invocation targets that same row.
 */
internal class RunSetStatusAction(
    private val run: ((() -> Unit) -> Unit),
    private val viewModel: ExecutorPortalViewModel,
    private val row: ExecutorTaskRow
) : () -> kotlin.Unit {
    override fun invoke() = run(SetStatusAction(viewModel, row))
}
