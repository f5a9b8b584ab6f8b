package com.melredor.android.ui.legacyobjectconnections

/** A record that can be picked as the other end of a new link, with its display label. */
data class LegacyLinkTarget(val id: String, val label: String)
