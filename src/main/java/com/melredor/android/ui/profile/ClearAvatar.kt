/*
 * Removes the avatar by passing null to the view model's setAvatar.
 */
package com.melredor.android.ui.profile

import com.melredor.android.feature.profile.ProfileViewModel

internal fun clearAvatar(viewModel: ProfileViewModel) {
    viewModel.setAvatar(null)
}
