/*
 * Fixed ids for the eight tiles. Each pairs a display label with a route string, and CommandTile
 * reads both from its id rather than storing them.
 */
package com.melredor.android.feature.commandcenter

/** Stable tile ids, each with its label and route. */
enum class CommandTileId(val label: String, val route: String) {
    VAULT("Vault items", "vault"),
    DOCUMENTS("Documents expiring", "documents"),
    NOMINEES("Nominees", "nominees"),
    LIFE_CHECK("Life Check", "lifecheck"),
    NOTIFICATIONS("Unread alerts", "notifications"),
    ASSETS("Pending assets", "assets"),
    VERIFICATION("Verification case", "verification"),
    KEY_RELEASE("Release grants", "keyrelease"),
}
