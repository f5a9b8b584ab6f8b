package com.melredor.android.ui.profile

// Clears the typed confirmation phrase and opens the delete confirmation.
internal class ClearDeleteConfirm(
    private val deletePhraseState: androidx.compose.runtime.MutableState<String>,
    private val confirmDeleteState: androidx.compose.runtime.MutableState<Boolean>
) : () -> Unit {
    /**
     * The phrase is cleared before the confirmation opens, so earlier typing never carries over.
     */
    override fun invoke() { deletePhraseState.value = ""; confirmDeleteState.value = true }
}
