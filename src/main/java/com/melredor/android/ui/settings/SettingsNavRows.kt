/*
 * Builds one card of three fixed navigation rows: profile, preferences and billing. Each row pairs
 * a title and body string resource with an icon, a tone and a route string. The navRow helper
 * builds every row and receives the caller's same onOpenRoute callback together with that row's
 * own route.
 */
package com.melredor.android.ui.settings

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import com.melredor.android.R
import com.melredor.android.ui.design.MelreDorRowsCard
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon

@Composable
internal fun ColumnScope.SettingsNavRows(onOpenRoute: (String) -> Unit) {
    // Routes are raw string literals ("profile", "preferences", "billing"), so renaming one here
    // must be matched by whatever code handles onOpenRoute.
    MelreDorRowsCard(
        items = listOf(
            navRow(
                titleRes = R.string.profile_title,
                bodyRes = R.string.profile_subtitle,
                icon = MelreDorIcon.USER,
                tone = MelreDorTone.Blue,
                route = "profile",
                onOpenRoute = onOpenRoute,
            ),
            navRow(
                titleRes = R.string.preferences_title,
                bodyRes = R.string.preferences_subtitle,
                icon = MelreDorIcon.SETTINGS,
                tone = MelreDorTone.Gray,
                route = "preferences",
                onOpenRoute = onOpenRoute,
            ),
            navRow(
                titleRes = R.string.section_billing,
                bodyRes = R.string.settings_row_billing_body,
                icon = MelreDorIcon.CARD,
                tone = MelreDorTone.Purple,
                route = "billing",
                onOpenRoute = onOpenRoute,
            ),
        ),
    )
}
