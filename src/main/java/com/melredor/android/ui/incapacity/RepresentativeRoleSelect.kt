/*
 * Stores the RepresentativeRole at the chosen index, in declaration order, into state.
 */
package com.melredor.android.ui.incapacity

import androidx.compose.runtime.MutableState
import com.melredor.android.feature.incapacity.RepresentativeRole

internal class RepresentativeRoleSelect(
  @JvmField
  val roleState: MutableState<RepresentativeRole?>,
) : Function1<Int, Unit> {
  override fun invoke(p1: Int) {
    // Index 0 picks the first declared constant, and an index outside the constants' range throws
    // ArrayIndexOutOfBoundsException.
    roleState.value = enumValues<RepresentativeRole>()[p1]
  }
}
