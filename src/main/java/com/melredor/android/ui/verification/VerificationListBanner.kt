/*
 * Draws the top of the verification list: a fixed explanatory note, then a dismissible alert
 * banner, shown only when a banner message is present.
 */
package com.melredor.android.ui.verification

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import com.melredor.android.R
import com.melredor.android.ui.design.MelreDorBanner
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon

/**
 * The function extends ColumnScope, so the note and the banner stack inside the caller's column.
 */
@Composable
internal fun ColumnScope.verificationListBanner(
    banner: String?,
    onClearBanner: () -> Unit,
) {
    MelreDorNote(
        title = stringResource(R.string.verification_what_title),
        body = stringResource(R.string.verification_what_body),
        tone = MelreDorTone.Blue,
    )
    // Dismissing only calls onClearBanner; the alert stays on screen until the caller passes a
    // null banner.
    banner?.let { message ->
        MelreDorBanner(
            title = message,
            tone = MelreDorTone.Orange,
            icon = MelreDorIcon.ALERT,
            actionLabel = stringResource(R.string.verification_dismiss),
            onAction = onClearBanner,
        )
    }
}
