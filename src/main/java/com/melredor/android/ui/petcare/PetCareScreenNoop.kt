/*
 * A shared no-argument callback whose invoke does nothing.
 */
package com.melredor.android.ui.petcare

internal object PetCareScreenNoop : () -> Unit {
    override fun invoke() {}
}
