/*
 * Like a playbook, but id, title and the published flag cannot be null, and it has no timestamps
 * or order index.
 */
package com.melredor.android.feature.playbooks

data class PlaybookRow(
    val id: String,
    val title: String,
    val intro: String?,
    val category: String?,
    val published: Boolean,
    val steps: List<PlaybookStep>,
)
