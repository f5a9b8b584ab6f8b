/*
 * Returns a callback that copies the checked flag into reissue.
 */
package com.melredor.android.ui.keyrelease

import androidx.compose.runtime.MutableState

internal fun ReissueToggle(
    reissue: MutableState<Boolean>
) = { checked: Boolean -> reissue.value = checked }
