/*
 * Screen states for history loading; a successful but empty result maps to Empty, not Content.
 */
package com.melredor.android.feature.alivehistory

sealed interface AliveHistoryState {
    data object Loading : AliveHistoryState
    data class Content(val days: List<AliveHistoryDay>) : AliveHistoryState
    data object Empty : AliveHistoryState
    data class Error(val message: String) : AliveHistoryState
}
