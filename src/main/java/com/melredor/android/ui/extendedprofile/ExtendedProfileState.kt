/*
 * The screen is always in exactly one of three states: loading, a loaded profile, or an error
 * message.
 */
package com.melredor.android.ui.extendedprofile

import com.melredor.android.feature.extendedprofile.ExtendedProfile

sealed interface ExtendedProfileState {
    data object Loading : ExtendedProfileState
    /**
     * saved defaults to false, so a plain load gives an unsaved Content.
     */
    data class Content(
        val profile: ExtendedProfile,
        val saved: Boolean = false
    ) : ExtendedProfileState
    data class Error(val message: String) : ExtendedProfileState
}
