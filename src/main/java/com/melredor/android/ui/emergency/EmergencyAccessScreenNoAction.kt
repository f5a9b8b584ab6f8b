/*
 * Action that does nothing and always returns null.
 */
package com.melredor.android.ui.emergency

internal object EmergencyAccessScreenNoAction : () -> Nothing? {
    override fun invoke(): Nothing? {
        return null
    }
}
