package com.melredor.android.feature.vault

/** One row in a version-history sheet: the version number and when it was saved. */
data class VersionRow(val number: Int, val createdAt: String?)
