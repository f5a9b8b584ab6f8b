package com.melredor.android.ui.developer

/** Switching an endpoint off pauses it; switching it back on resumes it. */
internal fun webhookToggleAction(
    active: Boolean,
    onPause: () -> Unit,
    onResume: () -> Unit,
): () -> Unit = { if (active) onPause() else onResume() }
