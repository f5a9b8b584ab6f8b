/*
 * Screen states: loading, a loaded profile whose saved flag defaults to false, or an error
 * message.
 */
package com.melredor.android.ui.gstprofile

import com.melredor.android.feature.gstprofile.GstProfile

sealed interface GstProfileState {
    data object Loading : GstProfileState
    data class Content(val profile: GstProfile, val saved: Boolean = false) : GstProfileState
    data class Error(val message: String) : GstProfileState
}
