/*
 * Renders the security part of settings as one card of five navigation rows: security center,
 * vault review, alive signals, recovery and audit. Each row hands navRow its resources, icon,
 * tone, route string and the shared onOpenRoute callback. The class keeps no state, and the list
 * order is the on-screen order.
 */
package com.melredor.android.ui.settings

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import com.melredor.android.R
import com.melredor.android.ui.design.MelreDorRowsCard
import com.melredor.android.ui.icons.MelreDorIcon
import com.melredor.android.ui.design.MelreDorTone

internal class SecurityNavBlock(
    private val onOpenRoute: (String) -> Unit
) {
    @Composable
    fun ColumnScope.Content() {
        MelreDorRowsCard(
            items = listOf(
                navRow(R.string.section_security_center, R.string.settings_row_security_center_body, MelreDorIcon.SHIELD, MelreDorTone.Green, "securitycenter", onOpenRoute),
                navRow(R.string.section_vault_review, R.string.settings_row_vault_review_body, MelreDorIcon.CALENDAR, MelreDorTone.Blue, "vault-review", onOpenRoute),
                navRow(R.string.section_alive_signals, R.string.settings_row_alive_signals_body, MelreDorIcon.ACTIVITY, MelreDorTone.Teal, "settings/alive-signals", onOpenRoute),
                navRow(R.string.section_recovery, R.string.settings_row_recovery_body, MelreDorIcon.KEY, MelreDorTone.Purple, "recovery", onOpenRoute),
                navRow(R.string.section_audit, R.string.settings_row_audit_body, MelreDorIcon.ACTIVITY, MelreDorTone.Gray, "audit", onOpenRoute)
            )
        )
    }
}
