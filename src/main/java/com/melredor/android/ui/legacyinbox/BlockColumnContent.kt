/*
 * Builds the legacy inbox column: a banner giving the last scan time, a scanning toggle and a
 * scan-now button, then an error banner, an empty banner or one review card per item. Each
 * interactive control is disabled while busy is true. Every callback is a small object that
 * carries the view model, its message strings, the scope, busy and notice, so each action goes to
 * runInboxAction with the same shared state.
 */
package com.melredor.android.ui.legacyinbox

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.feature.legacyinbox.LegacyInboxConfig
import com.melredor.android.feature.legacyinbox.LegacyInboxState
import com.melredor.android.feature.legacyinbox.LegacyInboxViewModel
import com.melredor.android.ui.design.MelreDorBanner
import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorButtonVariant
import com.melredor.android.ui.design.MelreDorToggleCard
import com.melredor.android.ui.design.MelreDorToggleEntry
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon
import kotlinx.coroutines.CoroutineScope

/**
 * busy and notice are the caller's MutableState objects, passed unchanged to every click object,
 * so all actions share one busy flag and one notice slot.
 */
internal class BlockColumnContent(
    private val config: LegacyInboxConfig,
    private val content: LegacyInboxState.Content,
    private val busy: MutableState<Boolean>,
    private val viewModel: LegacyInboxViewModel,
    private val scanningOnMessage: String,
    private val scanningOffMessage: String,
    private val scanningFailedMessage: String,
    private val scope: CoroutineScope,
    private val notice: MutableState<String?>,
    private val scanResultTemplate: String,
    private val scanFailedMessage: String,
    private val keptMessage: String,
    private val dismissedMessage: String,
) {
    /**
     * As a ColumnScope extension, this lays its children into the caller's column in the order
     * they are called here.
     */
    @Composable
    fun ColumnScope.Content() {
        val config = this@BlockColumnContent.config
        val content = this@BlockColumnContent.content
        // A null lastScanAt shows the never-scanned title. When scanning is disabled, the banner
        // turns gray and adds the paused body.
        MelreDorBanner(
            title = config.lastScanAt?.let {
                stringResource(R.string.legacy_inbox_last_scanned, it)
            } ?: stringResource(R.string.legacy_inbox_never_scanned),
            tone = if (config.enabled) MelreDorTone.Blue else MelreDorTone.Gray,
            icon = MelreDorIcon.CLOCK,
            body = if (config.enabled) null else stringResource(R.string.legacy_inbox_scanning_paused),
        )
        // The single toggle entry reflects config.enabled. Its change handler is a fresh
        // ScanningToggle built on each composition.
        MelreDorToggleCard(
            entries = listOf(
                MelreDorToggleEntry(
                    title = stringResource(R.string.legacy_inbox_scanning_title),
                    subtitle = stringResource(R.string.legacy_inbox_scanning_body),
                    checked = config.enabled,
                    enabled = !busy.value,
                    onCheckedChange = ScanningToggle(
                        viewModel,
                        scanningOnMessage,
                        scanningOffMessage,
                        scanningFailedMessage,
                        scope,
                        busy,
                        notice
                    ),
                )
            ),
        )
        // Both conditions must hold. With enabled true and busy false the button is clickable;
        // with enabled false it stays disabled whatever busy is.
        MelreDorButton(
            label = stringResource(R.string.legacy_inbox_scan_now),
            onClick = ScanNowClick(viewModel, scanResultTemplate, scanFailedMessage, scope, busy, notice),
            variant = MelreDorButtonVariant.Secondary,
            enabled = !busy.value && config.enabled,
        )
        // The branches are checked in order, so a non-null itemsUnavailable shows the red error
        // banner even when items is non-empty.
        when {
            content.itemsUnavailable != null -> MelreDorBanner(
                title = stringResource(R.string.legacy_inbox_list_error_title),
                tone = MelreDorTone.Red,
                icon = MelreDorIcon.ALERT,
                body = content.itemsUnavailable,
            )

            // The empty banner appears only when there is no error. Otherwise each item gets its
            // own ImportClick and DismissClick.
            content.items.isEmpty() -> MelreDorBanner(
                title = stringResource(R.string.legacy_inbox_empty_title),
                tone = MelreDorTone.Gray,
                icon = MelreDorIcon.MAIL,
                body = stringResource(R.string.legacy_inbox_empty_subtitle),
            )

            else -> content.items.forEach { item ->
                ReviewCard(
                    item = item,
                    enabled = !busy.value,
                    onImport = ImportClick(viewModel, keptMessage, scope, busy, notice),
                    onDismiss = DismissClick(viewModel, dismissedMessage, scope, busy, notice),
                )
            }
        }
    }
}
