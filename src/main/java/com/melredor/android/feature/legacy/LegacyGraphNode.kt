package com.melredor.android.feature.legacy

/** A related object in an entity's graph, with its distance from that entity. */
data class LegacyGraphNode(
    val objectId: String,
    val family: String? = null,
    val typeKey: String? = null,
    val status: String? = null,
    val importance: String? = null,
    val encryptedTitle: String? = null,
    val distance: Int = 0,
)
