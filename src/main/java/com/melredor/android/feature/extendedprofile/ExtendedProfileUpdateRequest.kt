/*
 * Carries the eight profile fields that are serialized into the JSON body of an update call.
 */
package com.melredor.android.feature.extendedprofile

data class ExtendedProfileUpdateRequest(
    val gender: String?,
    val bloodGroup: String?,
    val fatherName: String?,
    val motherName: String?,
    val maritalStatus: String?,
    val nationality: String?,
    val uan: String?,
    val pran: String?,
)
