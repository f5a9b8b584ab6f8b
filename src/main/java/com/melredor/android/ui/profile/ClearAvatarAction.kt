/*
 * Builds a callback that, on each call, launches a new coroutine in the given scope which clears
 * the avatar on the IO dispatcher.
 */
package com.melredor.android.ui.profile

import com.melredor.android.feature.profile.ProfileViewModel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal fun clearAvatarAction(
    scope: CoroutineScope,
    viewModel: ProfileViewModel,
): () -> Unit = {
    scope.launch {
        clearAvatarOnIo(viewModel)
    }
}
