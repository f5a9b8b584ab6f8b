/*
 * Draws the devices screen's summary inside a column. It shows a hero card with how many devices
 * are listed. Below it, a red alert banner appears only when a sign-in was blocked.
 */
package com.melredor.android.ui.devices

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.feature.devices.DeviceResponse
import com.melredor.android.ui.design.MelreDorBanner
import com.melredor.android.ui.design.MelreDorHeroCard
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon

@Composable
internal fun ColumnScope.DevicesSummary(
    devices: List<DeviceResponse>,
    hasBlockedSignIn: Boolean,
) {
    // The value is the list size, so an empty list shows 0.
    MelreDorHeroCard(
        label = stringResource(R.string.devices_hero_label),
        value = devices.size.toString(),
        subtitle = stringResource(R.string.devices_hero_sub),
    )

    // ── Blocked sign-in notice ────────────────────────────────────────────────
    if (hasBlockedSignIn) {
        // Unlike the card, this banner's text is written inline here rather than read from string
        // resources.
        MelreDorBanner(
            title = "A sign-in was blocked",
            body = "One or more sign-ins from an unrecognised device were stopped. " +
                "Review the devices below and revoke anything you don't recognise.",
            tone = MelreDorTone.Red,
            icon = MelreDorIcon.ALERT,
        )
    }

}
