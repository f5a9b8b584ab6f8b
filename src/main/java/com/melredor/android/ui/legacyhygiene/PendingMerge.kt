package com.melredor.android.ui.legacyhygiene

/** A surviving/losing Legacy-object pair for a merge. */
private data class PendingMerge(val survivingId: String, val losingObjectId: String)
