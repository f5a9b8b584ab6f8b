package com.melredor.android.ui.legacyinbox

import com.melredor.android.feature.legacyinbox.LegacyInboxViewModel

/** Reloads the inbox and leaves no notice. */
private class ReloadInbox(
    private val viewModel: LegacyInboxViewModel,
) : () -> String? {

    override fun invoke(): String? {
        viewModel.load()
        // Null leaves the notice that runInboxAction cleared empty, so no banner appears.
        return null
    }
}
