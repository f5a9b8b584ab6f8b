package com.melredor.android.ui.recovery

import androidx.compose.runtime.Composable
import com.melredor.android.ui.design.MelreDorBanner
import com.melredor.android.ui.design.MelreDorBlockColumn
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorRowItem
import com.melredor.android.ui.design.MelreDorRowsCard
import com.melredor.android.ui.design.MelreDorSectionTitle
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon

/**
 * Every handler is nullable. A null handler removes only that entry's action, not the entry
 * itself, so the explanatory text and rows always render.
 */
@Composable private fun RecoveryLearnMore(
    onOpenRecoveryDrill: (() -> Unit)?, onOpenKeySuccession: (() -> Unit)?,
    onOpenDangerousChange: (() -> Unit)?, onOpenChangeReverted: (() -> Unit)?,
) {
    // ── Learn more ─────────────────────────────────────────────────────────────
    MelreDorSectionTitle("What your contacts are actually doing")
    // lambda11 holds this block's fixed content.
    MelreDorBlockColumn { lambda11() }

    MelreDorBlockColumn {
        MelreDorNote(
            "Recovery is deliberately not instant. A cooling-off period " +
                "runs with notifications to every device you own, so a " +
                "request that is not yours can be stopped before it completes.",
            title = "This takes time, on purpose",
            tone = MelreDorTone.Orange,
        )
        // The label is derived from the handler, so a null onOpenRecoveryDrill gives a null
        // actionLabel and a null onAction together; the banner never shows a label with nothing to
        // run.
        MelreDorBanner(
            title = "Rehearse your recovery",
            body = "A fire drill for your vault — check it would work before " +
                "you ever need it. Nothing is disclosed.",
            tone = MelreDorTone.Navy,
            icon = MelreDorIcon.SHIELD_CHECK,
            actionLabel = onOpenRecoveryDrill?.let { "Rehearse" },
            onAction = onOpenRecoveryDrill,
        )
    }

    // Explainers on key succession, the hold on dangerous changes, and a paused
    // change; each row is only clickable when its handler is present.
    MelreDorSectionTitle("How your keys and recovery work")
    MelreDorBlockColumn {
        // Chevron and click share the same null check, so a row never shows a chevron it cannot
        // act on.
        MelreDorRowsCard(listOf(
            MelreDorRowItem("Key succession", "How your shares outlive their holders",
                icon = MelreDorIcon.USERS, tone = MelreDorTone.Navy,
                showChevron = onOpenKeySuccession != null,
                onClick = onOpenKeySuccession),
            MelreDorRowItem("Dangerous change", "The 24-hour hold on high-risk changes",
                icon = MelreDorIcon.CLOCK, tone = MelreDorTone.Navy,
                showChevron = onOpenDangerousChange != null,
                onClick = onOpenDangerousChange),
            MelreDorRowItem("A change was paused", "When a trusted contact flags a change",
                icon = MelreDorIcon.SHIELD, tone = MelreDorTone.Navy,
                showChevron = onOpenChangeReverted != null,
                onClick = onOpenChangeReverted),
        ))
    }
}
