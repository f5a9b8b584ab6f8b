/*
 * The three states the playbook screen can show, with an optional notice on the list.
 */
package com.melredor.android.feature.playbooks

sealed interface PlaybooksState {
    object Loading : PlaybooksState

    data class Content(
        val playbooks: List<PlaybookRow>,
        val notice: String? = null,
    ) : PlaybooksState

    data class Error(val message: String) : PlaybooksState
}
