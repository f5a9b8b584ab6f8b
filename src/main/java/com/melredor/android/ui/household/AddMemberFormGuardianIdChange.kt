package com.melredor.android.ui.household

import androidx.compose.runtime.MutableState

/**
 * Add-member form: updates the guardian member id field.
 */
internal class AddMemberFormGuardianIdChange(private val guardianMemberId: MutableState<String>) : (String) -> Unit {
    /**
     * Stored untrimmed; submit trims it and keeps it only for dependent minors.
     */
    override fun invoke(it: String) {
        setGuardianMemberId(guardianMemberId, it)
    }
}
