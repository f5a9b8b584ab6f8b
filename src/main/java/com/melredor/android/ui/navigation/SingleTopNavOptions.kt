package com.melredor.android.ui.navigation

import androidx.navigation.NavOptionsBuilder

// Removes onboarding from the back stack before opening the target once.
internal object SingleTopNavOptions : (NavOptionsBuilder) -> Unit {
    override fun invoke(navigate: NavOptionsBuilder) {
        // Inclusive also pops the onboarding entry itself, so Back cannot return to it.
        navigate.popUpTo("onboarding", PopUpToInclusive)
        navigate.launchSingleTop = true
    }
}
