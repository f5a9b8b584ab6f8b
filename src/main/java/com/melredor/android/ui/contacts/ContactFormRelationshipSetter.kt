/*
 * Writes each typed value unchanged into the shared relationship state, for use as a text-field
 * change callback.
 */
package com.melredor.android.ui.contacts

import androidx.compose.runtime.MutableState

private class ContactFormRelationshipSetter(
    private val relationship: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(value: String) {
        relationship.value = value
    }
}
