package com.melredor.android.ui.jurisdiction

/**
 * A jurisdiction and the essential steps it can require.
 * Both fields hold string resource IDs, not text. They are resolved with stringResource at
 * composition, so they follow the device locale.
 */
internal data class Jurisdiction(
    val name: Int,
    val essentials: List<Int>,
)
