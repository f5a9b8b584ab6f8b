/*
 * Builds a fixed four-row card of emergency navigation entries, pairing each row's title,
 * subtitle, icon and tone with an optional callback. The class is itself a composable function
 * over ColumnScope, so an instance can be passed wherever such content is expected.
 */
package com.melredor.android.ui.emergency

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import com.melredor.android.ui.design.MelreDorRowItem
import com.melredor.android.ui.design.MelreDorRowsCard
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon

/** Rows linking to the emergency card, paramedic view, home access and kill switch screens. */
internal class AccessPathsRows(
    private val onOpenEmergencyCard: (() -> Unit)?,
    private val onOpenParamedicView: (() -> Unit)?,
    private val onOpenHomeAccess: (() -> Unit)?,
    private val onOpenKillSwitch: (() -> Unit)?,
) : @Composable (ColumnScope) -> Unit {
    /**
     * The ColumnScope argument p1 is not read here.
     */
    @Composable
    override fun invoke(p1: ColumnScope) {
        // Each row is enabled only when its callback is non-null. For example, passing null for
        // onOpenKillSwitch gives that row enabled = false and a null onClick, and the other three
        // rows are unaffected. Rows appear in list order, and only the last row uses the red tone.
        MelreDorRowsCard(items = listOf(
                MelreDorRowItem(title = "Emergency card", subtitle = "A wallet card that works offline", icon = MelreDorIcon.CARD, tone = MelreDorTone.Blue, enabled = onOpenEmergencyCard != null, onClick = onOpenEmergencyCard),
                MelreDorRowItem(title = "Paramedic view", subtitle = "Medical info, shown without a passcode", icon = MelreDorIcon.HEART, tone = MelreDorTone.Blue, enabled = onOpenParamedicView != null, onClick = onOpenParamedicView),
                MelreDorRowItem(title = "Home & access", subtitle = "Keys, codes and who to reach", icon = MelreDorIcon.HOME, tone = MelreDorTone.Blue, enabled = onOpenHomeAccess != null, onClick = onOpenHomeAccess),
                MelreDorRowItem(title = "Kill switch", subtitle = "Cancel all disclosure now", icon = MelreDorIcon.SHIELD, tone = MelreDorTone.Red, enabled = onOpenKillSwitch != null, onClick = onOpenKillSwitch),
            ))
    }
}
