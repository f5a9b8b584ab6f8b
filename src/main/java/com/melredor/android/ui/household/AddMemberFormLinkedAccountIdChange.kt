package com.melredor.android.ui.household

import androidx.compose.runtime.MutableState

/**
 * Add-member form: updates the linked account id field.
 */
internal class AddMemberFormLinkedAccountIdChange(private val linkedAccountId: MutableState<String>) : (String) -> Unit {
    /**
     * Stores the raw input; only the submit action trims it.
     */
    override fun invoke(it: String) {
        setLinkedAccountId(linkedAccountId, it)
    }
}
