/*
 * Draws a red banner with the alert icon for the last household action error. The title comes from
 * a string resource, and the body is the error text read from the shared actionError state.
 */
package com.melredor.android.ui.household

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.ui.design.MelreDorBanner
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon

/**
 * Banner showing the last household action's error, if there is one.
 */
internal class HouseholdScreenActionErrorBanner(private val actionError: MutableState<String?>) {
    @Composable
    operator fun invoke(columnScope: ColumnScope) {
        val error = getActionError(actionError)
        // A null error draws nothing, so the banner shows only while actionError holds text.
        if (error != null) {
            MelreDorBanner(
                title = stringResource(R.string.household_action_error_title),
                body = error,
                tone = MelreDorTone.Red,
                icon = MelreDorIcon.ALERT,
            )
        }
    }
}
