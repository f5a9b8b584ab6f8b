/*
 * Builds a callback that, while a profile is present, launches a coroutine on each call that saves
 * the edited fields on the IO dispatcher.
 */
package com.melredor.android.ui.profile

import com.melredor.android.feature.profile.ProfileViewModel
import com.melredor.android.feature.profile.UserResponse

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal fun saveClickAction(
    profile: UserResponse?,
    scope: CoroutineScope,
    viewModel: ProfileViewModel,
    name: androidx.compose.runtime.MutableState<String>,
    phone: androidx.compose.runtime.MutableState<String>,
    dob: androidx.compose.runtime.MutableState<String>,
    country: androidx.compose.runtime.MutableState<String>,
    address: androidx.compose.runtime.MutableState<String>,
): () -> Unit = {
    profile?.let { existing ->
        scope.launch {
            // The profile is fixed when the callback is built, so a null one makes every call a
            // no-op; the field states are read only once saveProfile runs.
            saveProfileOnIo(viewModel, existing, name, phone, dob, country, address)
        }
    }
    }
