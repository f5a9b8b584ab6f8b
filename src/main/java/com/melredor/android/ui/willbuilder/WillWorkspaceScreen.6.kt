package com.melredor.android.ui.willbuilder

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.feature.willbuilder.WillDraftContent
import com.melredor.android.ui.design.MelreDorBlockColumn
import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorButtonVariant
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorRowItem
import com.melredor.android.ui.design.MelreDorRowsCard
import com.melredor.android.ui.design.MelreDorSectionTitle
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon

/**
 * Lists the saved draft versions; each row restores its version when editing is enabled.
 * Shows nothing when there are no versions.
 */
@Composable
private fun VersionsSection(content: WillDraftContent, enabled: Boolean, onRestore: (Int) -> Unit) {
    if (content.versions.isEmpty()) return
    val tone = MelreDorTone.Gray
    val icon = MelreDorIcon.CLOCK
    MelreDorSectionTitle(stringResource(R.string.will_ws_versions_title))
    MelreDorBlockColumn {
        // The body text takes the version count as its format argument.
        MelreDorNote(stringResource(R.string.will_ws_versions_body, content.versions.size))
        // Each row restores by its list index, so the order of content.versions decides which
        // version a row brings back. Its callback is remembered per onRestore and index, and is
        // null when editing is disabled.
        MelreDorRowsCard(
            rows =
                content.versions.mapIndexed { index, version ->
                    MelreDorRowItem(
                        // ISO timestamp shown as "date time" without fractional seconds
                        title = version.savedAt.replace('T', ' ').substringBefore('.'),
                        subtitle = stringResource(R.string.will_ws_version_restore),
                        icon = icon,
                        tone = tone,
                        onClick = if (enabled) remember(onRestore, index) { { onRestore(index) } } else null,
                    )
                },
        )
    }
}

/**
 * Shows the save and mark-ready buttons, or only the zero-access panel when dek is null.
 */
@Composable
private fun ActionsSection(
    dek: ByteArray?,
    draftStatus: String,
    enabled: Boolean,
    onSave: () -> Unit,
    onMarkReady: () -> Unit,
) {
    // With no dek, neither action is offered, so nothing can be saved or marked ready.
    if (dek == null) {
        MelreDorBlockColumn { ZeroAccessPanel() }
        return
    }
    MelreDorBlockColumn {
        MelreDorButton(
            text = stringResource(R.string.will_ws_save),
            onClick = onSave,
            enabled = enabled,
        )
        // Mark-ready stays disabled once draftStatus is "REVIEW_READY", even while saving is still
        // enabled.
        MelreDorButton(
            text = stringResource(R.string.will_ws_mark_ready),
            onClick = onMarkReady,
            variant = MelreDorButtonVariant.Secondary,
            enabled = enabled && draftStatus != "REVIEW_READY",
        )
    }
}

/**
 * A single navigation row shown as a Rows card.
 */
@Composable
private fun WillNavCard(
    icon: MelreDorIcon,
    title: String,
    subtitle: String,
    onClick: () -> Unit,
) {
    MelreDorBlockColumn {
        MelreDorRowsCard(
            rows =
                listOf(
                    MelreDorRowItem(
                        title = title,
                        subtitle = subtitle,
                        icon = icon,
                        tone = MelreDorTone.Blue,
                        onClick = onClick,
                    ),
                ),
        )
    }
}
