/*
 * Import step for runInboxAction: it calls the view model's import with the captured id, then
 * returns the kept notice.
 */
package com.melredor.android.ui.legacyinbox

import com.melredor.android.feature.legacyinbox.LegacyInboxViewModel

internal class ImportAction(private val viewModel: LegacyInboxViewModel, private val id: String, private val keptMessage: String) : () -> String {
    override fun invoke(): String {
        viewModel.import(id)
        return keptMessage
    }
}
