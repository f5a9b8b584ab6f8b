/*
 * Forwards each checkbox value to setFormCourtOrder along with the held court-order state.
 */
package com.melredor.android.ui.executor

import androidx.compose.runtime.MutableState

internal class CourtOrderChangeCallback(
    private val courtOrder: MutableState<Boolean>
) : (Boolean) -> Unit {
    override fun invoke(it: Boolean) = setFormCourtOrder(courtOrder, it)
}
