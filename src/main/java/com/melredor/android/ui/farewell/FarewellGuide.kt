package com.melredor.android.ui.farewell

/** Explainer topics on the farewell screen. */
internal enum class FarewellGuide { VIDEO_WILL, PRIVACY }
