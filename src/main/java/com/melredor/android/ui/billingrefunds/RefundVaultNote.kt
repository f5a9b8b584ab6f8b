package com.melredor.android.ui.billingrefunds

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorTone

/** Note reminding the user that a refund leaves the vault untouched. */
internal val refundVaultNote: @Composable ColumnScope.() -> Unit = {
    MelreDorNote(
        "A refund returns you to Free limits. Everything you saved stays readable and exportable — a refund never touches your vault.",
        title = "Your vault is not touched by a refund",
        tone = MelreDorTone.Green,
    )
}
