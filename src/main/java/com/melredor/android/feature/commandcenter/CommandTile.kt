package com.melredor.android.feature.commandcenter

data class CommandTile(
    val id: CommandTileId,
    /** Display string: the count, or "unavailable" when the probe failed. */
    val display: String,
    val available: Boolean,
) {
    val label: String get() = id.label
    val route: String get() = id.route

    companion object {
        /**
         * Display text whenever available is false, for count and Boolean tiles alike.
         */
        const val UNAVAILABLE = "unavailable"
    }
}
