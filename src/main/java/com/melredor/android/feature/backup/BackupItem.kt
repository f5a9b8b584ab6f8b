/*
 * Backup entry whose string form shows only its id, omitting the summary.
 */
package com.melredor.android.feature.backup

data class BackupItem(val id: String, val summary: String) {
    override fun toString(): String = "BackupItem(id=$id)"
}
