/*
 * Shows one fixed blue note saying the GSTIN is checked against the registry before invoicing and
 * that company payment never changes vault ownership.
 */
package com.melredor.android.ui.gstprofile

import androidx.compose.runtime.Composable
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorTone

@Composable
internal fun GstProfileNote() {
    MelreDorNote(
        "Your GSTIN is verified against the GST registry before it appears on an invoice. " +
            "Company-paid, personally owned — payment never changes who the vault belongs to.",
        title = "Verified before it's used",
        tone = MelreDorTone.Blue,
    )
}
