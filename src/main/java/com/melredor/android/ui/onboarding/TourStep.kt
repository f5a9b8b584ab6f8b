package com.melredor.android.ui.onboarding

import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon

// One stop on the first-run tour: what it is and where it lives.
private class TourStep(
    val title: String,
    val body: String,
    val icon: MelreDorIcon,
    val tone: MelreDorTone,
    val route: String,
    val destinationLabel: String,
)
