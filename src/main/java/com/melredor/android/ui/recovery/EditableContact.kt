/*
 * Holds contact fields as strings that all default to empty, so an instance can start blank.
 */
package com.melredor.android.ui.recovery

internal data class EditableContact(
    val name: String = "",
    val email: String = "",
    val phone: String = "",
    val relationship: String = ""
)
