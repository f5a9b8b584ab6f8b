/*
 * Draws the device integrity warning banner above a two-option segmented control, where index 0 is
 * contacts and 1 is recover, both read from and written to the caller's tab state.
 */
package com.melredor.android.ui.recovery

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource

import com.melredor.android.R
import com.melredor.android.ui.design.MelreDorSegmentedControl
import com.melredor.android.ui.security.DeviceIntegrityWarningBanner

@Composable
internal fun ColumnScope.RecoveryTabsContent(deviceIntegrityWarning: String?, tab: MutableIntState) {
  DeviceIntegrityWarningBanner(warning = deviceIntegrityWarning)
  MelreDorSegmentedControl(
    options = listOf(
      stringResource(R.string.recovery_tab_contacts),
      stringResource(R.string.recovery_tab_recover),
    ),
    selectedIndex = tab.intValue,
    onSelect = remember { TabSelectionHandler(tab) },
  )
}
