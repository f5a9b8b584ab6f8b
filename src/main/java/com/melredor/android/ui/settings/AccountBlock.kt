/*
 * Renders the account part of settings as one card. It holds three navigation rows built by
 * navRow, each handing a route string to onOpenRoute, and a red log-out row. The log-out row calls
 * viewModel.logout off the main thread in the injected scope, and calls onLoggedOut once logout
 * invokes its callback. The class keeps no state of its own, and Content must be called inside a
 * ColumnScope.
 */
package com.melredor.android.ui.settings

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.feature.settings.SettingsViewModel
import com.melredor.android.ui.design.MelreDorRowItem
import com.melredor.android.ui.design.MelreDorRowsCard
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Every log-out coroutine started from this block runs in scope, so the caller decides how long a
 * logout may keep running.
 */
internal class AccountBlock(
    private val onOpenRoute: (String) -> Unit,
    private val scope: CoroutineScope,
    private val viewModel: SettingsViewModel,
    private val onLoggedOut: () -> Unit
) {
    /**
     * Declared as a ColumnScope extension, so callers invoke it from inside a Column's content
     * lambda.
     */
    @Composable
    fun ColumnScope.Content() {
        MelreDorRowsCard(
            items = listOf(
                navRow(R.string.section_consent, R.string.settings_row_consent_body, MelreDorIcon.CHECK, MelreDorTone.Green, "consent", onOpenRoute),
                navRow(R.string.section_data_rights, R.string.settings_row_data_rights_body, MelreDorIcon.DATABASE, MelreDorTone.Blue, "datarights", onOpenRoute),
                navRow(R.string.section_support, R.string.settings_row_support_body, MelreDorIcon.HELP, MelreDorTone.Gold, "support", onOpenRoute),
                MelreDorRowItem(
                    title = stringResource(R.string.settings_log_out),
                    icon = MelreDorIcon.LOGOUT,
                    tone = MelreDorTone.Red,
                    onClick = {
                        scope.launch {
                            // logout runs on the IO dispatcher, so the click handler returns at
                            // once. Each tap launches a separate coroutine, and cancelling scope
                            // also cancels a logout still in progress. onLoggedOut navigates, so it
                            // is handed back to the main thread.
                            withContext(Dispatchers.IO) {
                                // The callback starts a new coroutine on Main in scope instead of
                                // switching context, so onLoggedOut is skipped if scope is
                                // cancelled before logout calls back.
                                viewModel.logout { scope.launch(Dispatchers.Main) { onLoggedOut() } }
                            }
                        }
                    }
                )
            )
        )
    }
}
