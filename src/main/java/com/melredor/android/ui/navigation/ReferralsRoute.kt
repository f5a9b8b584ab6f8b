/*
 * Shows the referrals screen using the app container's referrals repository; the back-stack entry
 * passed to invoke is not used.
 */
package com.melredor.android.ui.navigation

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.melredor.android.app.AppContainer
import com.melredor.android.ui.referrals.ReferralsScreen

internal class ReferralsRoute(
    private val container: AppContainer,
) {
    @Composable
    operator fun invoke(entry: NavBackStackEntry) {
        ReferralsScreen(referralsRepository = container.referralsRepository)
    }
}
