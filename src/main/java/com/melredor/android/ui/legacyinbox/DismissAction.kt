/*
 * Dismiss step for runInboxAction: it calls the view model's dismiss with the captured id, then
 * returns the fixed dismissed notice.
 */
package com.melredor.android.ui.legacyinbox

import com.melredor.android.feature.legacyinbox.LegacyInboxViewModel

internal class DismissAction(private val viewModel: LegacyInboxViewModel, private val id: String, private val dismissedMessage: String) : () -> String {
    override fun invoke(): String {
        viewModel.dismiss(id)
        return dismissedMessage
    }
}
