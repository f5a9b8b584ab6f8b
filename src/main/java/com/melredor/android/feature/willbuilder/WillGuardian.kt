/*
 * Holds a minor's name, guardian, alternate guardian and notes, all defaulting blank.
 */
package com.melredor.android.feature.willbuilder

data class WillGuardian(
    val minorName: String = "",
    val guardianName: String = "",
    val alternateGuardianName: String = "",
    val notes: String = "",
)
