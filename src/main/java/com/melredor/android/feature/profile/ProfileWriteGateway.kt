/*
 * Network calls for profile detail and avatar writes, each returning the updated user as an
 * ApiResult.
 */
package com.melredor.android.feature.profile

import com.melredor.android.core.network.ApiResult

interface ProfileWriteGateway {
    fun updateProfile(request: UserUpdateRequest): ApiResult<UserResponse>

    fun updateAvatar(request: AvatarUpdateRequest): ApiResult<UserResponse>
}
