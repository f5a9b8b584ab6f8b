package com.melredor.android.feature.familygraph

/** A legacy-protection finding attached to the graph. */
data class LegacyFinding(
    val code: String,
    val severity: String,
    val entityRef: String? = null,
    val message: String,
    /** web-relative link; map to an Android destination via [LegacyGraphFixRoutes]. Null = no deep link. */
    val fixRoute: String? = null,
)
