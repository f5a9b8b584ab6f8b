/*
 * Suspends while the avatar is cleared on Dispatchers.IO, so the view model call runs on that
 * dispatcher and not the caller's.
 */
package com.melredor.android.ui.profile

import com.melredor.android.feature.profile.ProfileViewModel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun clearAvatarOnIo(viewModel: ProfileViewModel) = withContext(Dispatchers.IO) {
    clearAvatar(viewModel)
}
