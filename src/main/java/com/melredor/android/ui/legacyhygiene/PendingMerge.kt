package com.melredor.android.ui.legacyhygiene

/** A surviving/losing Legacy-object pair for a merge. */
internal data class PendingMerge(val survivingId: String, val losingObjectId: String)
