package com.melredor.android.feature.profile

// A profile mutation: either an avatar change or a details update.
sealed interface ProfileWrite {
    /**
     * Each case wraps the request body its repository call serializes.
     */
    data class Avatar(val request: AvatarUpdateRequest) : ProfileWrite
    data class Details(val request: UserUpdateRequest) : ProfileWrite
}
