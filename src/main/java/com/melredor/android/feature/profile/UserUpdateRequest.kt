/*
 * Carries a profile update in which name and phone are required and the other four fields default
 * to null.
 */
package com.melredor.android.feature.profile

data class UserUpdateRequest(
    val name: String,
    val phone: String,
    val dob: String? = null,
    val country: String? = null,
    val address: String? = null,
    val profilePhoto: String? = null
)
