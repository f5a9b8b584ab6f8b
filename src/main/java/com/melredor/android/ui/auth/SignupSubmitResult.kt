/*
 * Builds a registration request from an already-normalized email, the current password and phone,
 * then returns the coordinator's register result.
 */
package com.melredor.android.ui.auth

import androidx.compose.runtime.MutableState

import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.auth.OwnerAuthCoordinator
import com.melredor.android.feature.auth.RegisterRequest
import com.melredor.android.feature.auth.RegisterResponse

/**
 * Only the phone is trimmed here; the password is sent exactly as typed.
 */
internal suspend fun signupSubmitResult(
    coordinator: OwnerAuthCoordinator,
    normalizedEmail: String,
    password: MutableState<String>,
    phone: MutableState<String>,
): ApiResult<RegisterResponse> =
    coordinator.register(
        RegisterRequest(
            email = normalizedEmail,
            password = password.value,
            phone = phone.value.trim(),
        ),
    )
