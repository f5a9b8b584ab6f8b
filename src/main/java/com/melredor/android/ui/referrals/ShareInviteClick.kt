/*
 * Sends the issued code as plain text through a chooser, so the user picks the target app each
 * time.
 */
package com.melredor.android.ui.referrals

import android.content.Context
import android.content.Intent

/** Share via the platform share sheet. */
class ShareInviteClick(
    private val context: Context,
    private val issued: String,
) : () -> Unit {
    override fun invoke() {
        val send = Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            putExtra(Intent.EXTRA_TEXT, issued)
        }
        // A null title leaves the chooser's default heading.
        context.startActivity(Intent.createChooser(send, null))
    }
}
