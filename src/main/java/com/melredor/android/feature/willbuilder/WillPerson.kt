/*
 * Holds a person's name, email, phone and relationship, each defaulting to blank.
 */
package com.melredor.android.feature.willbuilder

data class WillPerson(
    val name: String = "",
    val email: String = "",
    val phone: String = "",
    val relationship: String = "",
)
