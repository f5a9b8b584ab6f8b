/*
 * Advances a task row's status by one step, using the row held since construction.
 */
package com.melredor.android.ui.executorportal

import com.melredor.android.feature.executorportal.ExecutorPortalViewModel
import com.melredor.android.feature.executorportal.ExecutorTaskRow

internal class SetStatusAction(
    private val viewModel: ExecutorPortalViewModel,
    private val row: ExecutorTaskRow
) : () -> kotlin.Unit {
    /**
     * Both the id and the current status come from that stored row.
     */
    override fun invoke() = viewModel.setStatus(row.id, row.status.next())
}
