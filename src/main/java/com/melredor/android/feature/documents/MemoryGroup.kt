package com.melredor.android.feature.documents

/** Memories grouped under a year label. */
data class MemoryGroup(val label: String, val memories: List<DocumentSummary>)
