package com.melredor.android.feature.legacy.migration

/** Body sent when marking the source row after a LegacyObject write succeeds. */
data class LegacyStoreMigrationMarkRequest(val legacyObjectId: String)
