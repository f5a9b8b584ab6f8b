/*
 * Holds the profile fields returned by an update call, plus updatedAt; every field is nullable.
 */
package com.melredor.android.feature.extendedprofile

data class ExtendedProfileUpdateResult(
    val gender: String?,
    val bloodGroup: String?,
    val fatherName: String?,
    val motherName: String?,
    val maritalStatus: String?,
    val nationality: String?,
    val uan: String?,
    val pran: String?,
    val updatedAt: String?,
)
