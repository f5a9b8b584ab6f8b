/*
 * Stores the switch's Boolean in the shared recordSession state, replacing whatever value the
 * previous call left there.
 */
package com.melredor.android.ui.household

import androidx.compose.runtime.MutableState

/** Helper-session guide: toggles session recording. */
internal class HelperSessionGuideRecordSessionChange(private val recordSession: MutableState<Boolean>) : (Boolean) -> Unit {
    override fun invoke(it: Boolean) {
        setRecordSession(recordSession, it)
    }
}
