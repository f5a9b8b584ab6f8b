/*
 * Renders the portal's profile section as a gold note, followed by either a retry banner or the
 * editable fields with a save button. The banner shows when the profile could not be loaded. The
 * four MutableState holders go both to the fields, which write edits into them, and to the save
 * handler, which reads them. Both must therefore receive the same instances, or saved values would
 * ignore what was typed. The content's working flag drives both the fields' enabled state and the
 * button.
 */
package com.melredor.android.ui.portal

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource

import com.melredor.android.R
import com.melredor.android.feature.portal.PortalSurfaceContent
import com.melredor.android.feature.portal.PortalSurfaceViewModel
import com.melredor.android.ui.design.MelreDorBanner
import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorBlockCard
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon

import kotlinx.coroutines.CoroutineScope

internal class PortalSurfaceBlockContent(
    private val content: PortalSurfaceContent,
    private val viewModel: PortalSurfaceViewModel,
    private val scope: CoroutineScope,
    private val email: MutableState<String?>,
    private val phone: MutableState<String?>,
    private val address: MutableState<String?>,
    private val country: MutableState<String?>,
) {
    @Composable
    operator fun invoke(columnScope: ColumnScope) {
        MelreDorNote(
            body = stringResource(R.string.portal_surface_profile_note_body),
            title = stringResource(R.string.portal_surface_profile_note_title),
            tone = MelreDorTone.Gold,
        )
        // While the profile is unavailable no fields or save button are shown, so nothing can be
        // saved until a reload brings the profile back.
        if (content.profileUnavailable) {
            MelreDorBanner(
                title = stringResource(R.string.portal_surface_profile_unavailable_title),
                body = stringResource(R.string.portal_surface_profile_unavailable_body),
                tone = MelreDorTone.Orange,
                icon = MelreDorIcon.ALERT,
                actionLabel = stringResource(R.string.action_retry),
                onAction = { runPortalSave(scope) { viewModel.load() } },
            )
        } else {
            MelreDorBlockCard(
                content = { PortalSurfaceProfileFields(content, email, phone, address, country)() },
            )
            // The enabled and loading flags come from the same working value, so they always flip
            // together.
            MelreDorButton(
                label = stringResource(R.string.portal_surface_save),
                onClick = PortalSaveClick(viewModel, content, email, phone, address, country, scope),
                enabled = !content.working,
                loading = content.working,
            )
        }
    }
}
