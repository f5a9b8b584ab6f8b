/*
 * Holds the extended profile fields returned by the fetch call; every field is nullable.
 */
package com.melredor.android.feature.extendedprofile

data class ExtendedProfile(
    val gender: String?,
    val bloodGroup: String?,
    val fatherName: String?,
    val motherName: String?,
    val maritalStatus: String?,
    val nationality: String?,
    val uan: String?,
    val pran: String?,
)
