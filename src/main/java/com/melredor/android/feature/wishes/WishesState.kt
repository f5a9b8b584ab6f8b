/*
 * Wishes screen state: loading, loaded rows plus a lock flag, or an error message.
 */
package com.melredor.android.feature.wishes

/** Top-level Wishes UI state. */
sealed interface WishesState {
    object Loading : WishesState
    data class Content(val wishes: List<WishRow>, val locked: Boolean) : WishesState
    data class Error(val message: String) : WishesState
}
