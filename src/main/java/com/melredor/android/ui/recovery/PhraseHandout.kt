/*
 * Bundles a name, email and phrase; unlike EditableContact, every field must be given.
 */
package com.melredor.android.ui.recovery

internal data class PhraseHandout(
    val name: String,
    val email: String,
    val phrase: String
)
