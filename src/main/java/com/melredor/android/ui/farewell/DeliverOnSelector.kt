/*
 * Returns a callback that stores the DeliverOn at the chosen index; an index outside options
 * throws.
 */
package com.melredor.android.ui.farewell

import androidx.compose.runtime.MutableState

import com.melredor.android.feature.farewell.DeliverOn

fun deliverOnSelector(
    options: List<DeliverOn>,
    deliverOn: MutableState<DeliverOn>,
): (Int) -> Unit {
    return { deliverOn.value = options[it] }
}
