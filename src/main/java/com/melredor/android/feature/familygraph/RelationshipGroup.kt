package com.melredor.android.feature.familygraph

import com.melredor.android.feature.nominees.NomineeResponse

/** Nominees grouped by relationship. */
data class RelationshipGroup(
    /** Relationship value, e.g. `"CHILD"`. */
    val relationship: String,
    val members: List<NomineeResponse>,
)
