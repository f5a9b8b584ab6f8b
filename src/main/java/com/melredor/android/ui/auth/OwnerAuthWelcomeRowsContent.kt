/*
 * Renders one card holding two tappable rows: password reset with a key icon and the nominee
 * portal with a users icon. Each row forwards its tap straight to the matching constructor
 * callback. No state is held or read, and the order of items in the list is their order on screen.
 */
package com.melredor.android.ui.auth

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.ui.design.MelreDorRowItem
import com.melredor.android.ui.design.MelreDorRowsCard
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon

/**
 * Keeps only the two navigation callbacks. It is invoked with the enclosing ColumnScope as
 * invoke's parameter.
 */
internal class OwnerAuthWelcomeRowsContent(
    private val onPasswordReset: () -> Unit,
    private val onOpenNomineePortal: () -> Unit,
) {
    @Composable
    operator fun invoke(columnScope: ColumnScope) {
        // The item list is rebuilt on every recomposition with freshly resolved strings, so a
        // locale change updates titles and subtitles without any extra state.
        MelreDorRowsCard(
            listOf(
                MelreDorRowItem(
                    title = stringResource(R.string.owner_auth_reset_password_title),
                    subtitle = stringResource(R.string.owner_auth_reset_password_subtitle),
                    icon = MelreDorIcon.KEY,
                    tone = MelreDorTone.Blue,
                    onClick = onPasswordReset,
                ),
                MelreDorRowItem(
                    title = stringResource(R.string.owner_auth_nominee_portal_title),
                    subtitle = stringResource(R.string.owner_auth_nominee_portal_subtitle),
                    icon = MelreDorIcon.USERS,
                    tone = MelreDorTone.Purple,
                    onClick = onOpenNomineePortal,
                ),
            ),
        )
    }
}
