/*
 * Shows the last accept or reject failure message as a red alert banner inside a column, and draws
 * nothing while that shared state is null.
 */
package com.melredor.android.ui.aireview

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource

import com.melredor.android.R
import com.melredor.android.ui.design.MelreDorBanner
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon

/** Red banner for the last accept/reject failure, shown only when there is one. */
@Composable
private fun ColumnScope.ActionErrorBanner(actionError: MutableState<String?>) {
    // Reading the value during composition makes the banner appear or vanish whenever an action
    // writes or clears the message.
    val message = actionError.value ?: return
    MelreDorBanner(
        title = stringResource(R.string.aireview_action_error_title),
        body = message,
        tone = MelreDorTone.Red,
        icon = MelreDorIcon.ALERT,
    )
}
