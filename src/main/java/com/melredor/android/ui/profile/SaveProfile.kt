/*
 * Turns the edited text states into a UserUpdateRequest and passes it to the view model's save.
 */
package com.melredor.android.ui.profile

import com.melredor.android.feature.profile.ProfileViewModel
import com.melredor.android.feature.profile.UserResponse
import com.melredor.android.feature.profile.UserUpdateRequest

internal fun saveProfile(
    model: ProfileViewModel,
    existing: UserResponse,
    name: androidx.compose.runtime.MutableState<String>,
    phone: androidx.compose.runtime.MutableState<String>,
    dob: androidx.compose.runtime.MutableState<String>,
    country: androidx.compose.runtime.MutableState<String>,
    address: androidx.compose.runtime.MutableState<String>,
) {
    // Every field is trimmed; name and phone go through even when empty, but blank dob, country
    // and address become null, so "  " is sent as null and " x " as "x". The photo comes from the
    // existing profile, not from the edited fields.
    model.save(
        UserUpdateRequest(
            name = name.value.trim(),
            phone = phone.value.trim(),
            dob = dob.value.trim().ifBlank { null },
            country = country.value.trim().ifBlank { null },
            address = address.value.trim().ifBlank { null },
            profilePhoto = existing.profilePhoto,
        ),
    )
}
