/*
 * Invoked with no arguments, it passes null to setNomineeAvatar on the avatar state.
 */
package com.melredor.android.ui.nominees

import androidx.compose.runtime.MutableState

internal class NomineeClearAvatar(private val avatar: MutableState<String?>) : () -> Unit {
  override fun invoke() { avatar.setNomineeAvatar(null) }
}
