/*
 * Builds the column body for the deactivate section from state the caller holds: the reason text
 * and its change callback, an in-progress flag, and the error from the last attempt. While
 * deactivating is true, both the reason field and the button are disabled, so the reason can't
 * change during an attempt. The button only reports true through confirmDeactivateChanged, and the
 * deactivation itself runs elsewhere after confirmation.
 */
package com.melredor.android.ui.datarights

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable

import com.melredor.android.ui.design.MelreDorBanner
import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorButtonVariant
import com.melredor.android.ui.design.MelreDorField
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon

/**
 * In-app account deactivate: an explanatory note, an optional reason, any
 * error from the last attempt, and a button that opens the confirm dialog
 * instead of deactivating right away.
 */
internal val deactivateSection = fun(
    deactivateReason: String,
    deactivateReasonChanged: (String) -> Unit,
    deactivating: Boolean,
    deactivateError: String?,
    confirmDeactivateChanged: (Boolean) -> Unit,
): @Composable ColumnScope.() -> Unit = {
    MelreDorNote(
        body = "Temporarily close your account. You are signed out and your " +
            "account is paused — nothing is deleted, and you can reactivate " +
            "by signing in again.",
        tone = MelreDorTone.Gray,
    )
    MelreDorField(
        value = deactivateReason,
        onValueChange = deactivateReasonChanged,
        label = "Reason (optional)",
        leadingIcon = MelreDorIcon.EDIT,
        enabled = !deactivating,
    )
    if (deactivateError != null) {
        // The banner is drawn only while deactivateError is non-null, so setting the error back to
        // null removes it; the error text is used as the title.
        MelreDorBanner(
            title = deactivateError,
            tone = MelreDorTone.Red,
            icon = MelreDorIcon.ALERT,
        )
    }
    MelreDorButton(
        label = "Deactivate account",
        onClick = { confirmDeactivateChanged(true) },
        enabled = !deactivating,
        variant = MelreDorButtonVariant.Secondary,
    )
}
