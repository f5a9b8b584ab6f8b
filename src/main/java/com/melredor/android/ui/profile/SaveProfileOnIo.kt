/*
 * Suspends while saveProfile runs on Dispatchers.IO, so the text states are read and the request
 * is built there rather than on the caller's dispatcher.
 */
package com.melredor.android.ui.profile

import com.melredor.android.feature.profile.ProfileViewModel
import com.melredor.android.feature.profile.UserResponse

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun saveProfileOnIo(
    viewModel: ProfileViewModel,
    existing: UserResponse,
    name: androidx.compose.runtime.MutableState<String>,
    phone: androidx.compose.runtime.MutableState<String>,
    dob: androidx.compose.runtime.MutableState<String>,
    country: androidx.compose.runtime.MutableState<String>,
    address: androidx.compose.runtime.MutableState<String>,
) {
    // withContext returns only after saveProfile finishes, so the launching coroutine resumes once
    // model.save has been called.
    withContext(Dispatchers.IO) {
        saveProfile(viewModel, existing, name, phone, dob, country, address)
    }
}
