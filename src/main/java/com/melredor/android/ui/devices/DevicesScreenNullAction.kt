/*
 * Shared no-argument callback that does nothing and always returns null.
 */
package com.melredor.android.ui.devices

private object DevicesScreenNullAction : () -> Nothing? {
    override fun invoke(): Nothing? = null
}
