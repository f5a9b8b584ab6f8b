/*
 * Renders the profile card header: a label row with a verified chip, an avatar beside the display
 * name and email, and photo buttons. Display values come from the passed UserResponse and the
 * caller-owned name and KYC states, so this recomposes when either state changes. Adding or
 * changing a photo launches the caller's image-only media picker, which handles the result.
 * Removing a photo hands the scope and view model to clearAvatarAction. Which photo buttons appear
 * depends only on whether avatarBase64 is null or blank.
 */
package com.melredor.android.ui.profile

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.melredor.android.R
import com.melredor.android.feature.profile.KycView
import com.melredor.android.feature.profile.ProfileViewModel
import com.melredor.android.feature.profile.UserResponse
import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorButtonVariant
import com.melredor.android.ui.design.MelreDorPalette
import com.melredor.android.ui.design.MelreDorSpace
import com.melredor.android.ui.design.MelreDorStatusChip
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.nominees.NomineeAvatar
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Both MutableStates are only read here; the caller owns and updates them.
 */
@Composable
internal fun ProfileHeaderContent(
        profile: UserResponse,
        nameState: MutableState<String>,
        kycState: MutableState<KycView?>,
        viewModel: ProfileViewModel,
        scope: CoroutineScope,
        picker: ManagedActivityResultLauncher<PickVisualMediaRequest, Uri?>,
) {
    Column(
            modifier = Modifier.fillMaxWidth().padding(MelreDorSpace.cardPaddingLarge),
            verticalArrangement = Arrangement.spacedBy(MelreDorSpace.m),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // weight(1f) gives the label the remaining width, pushing the chip, when shown, to the
            // right edge.
            Text(
                    "MELREDOR MEMBER",
                    style = MaterialTheme.typography.labelSmall,
                    color = MelreDorPalette.Muted,
                    modifier = Modifier.weight(1f),
            )
            // Verified if either the profile or the loaded KYC record says so
            if (profile.kycStatus == "VERIFIED" || kycState.value?.status == "VERIFIED") {
                MelreDorStatusChip("Verified", tone = MelreDorTone.Green)
            }
        }
        Row(verticalAlignment = Alignment.CenterVertically) {
            NomineeAvatar(
                    profile.avatarBase64,
                    nameState.value.ifBlank { profile.email.orEmpty() },
                    68.dp,
            )
            Spacer(Modifier.width(MelreDorSpace.l))
            Column(Modifier.weight(1f)) {
                // A blank name, including whitespace such as "  ", shows the localized profile
                // title instead.
                Text(
                        nameState.value
                                .ifBlank { stringResource(R.string.profile_title) },
                        style = MaterialTheme.typography.titleMedium,
                        color = MelreDorPalette.Ink,
                )
                // With no email, neither the spacer nor the text is emitted, so the name stands
                // alone.
                profile.email?.let { email ->
                    Spacer(Modifier.height(MelreDorSpace.xxs))
                    Text(
                            email,
                            style = MaterialTheme.typography.bodySmall,
                            color = MelreDorPalette.Muted,
                    )
                }
            }
        }
        // The label reads add photo when avatarBase64 is null or blank and change photo otherwise,
        // the same test that gates the remove button. It reads the profile, not a picked Uri, so
        // it changes only when a new profile arrives.
        MelreDorButton(
                stringResource(
                        if (profile.avatarBase64.isNullOrBlank()) R.string.profile_add_photo
                        else R.string.profile_change_photo
                ),
                {
                    // The request filters to images only; the chosen Uri, or null on cancel, goes
                    // to the launcher's own callback.
                    picker.launch(
                            PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly)
                    )
                },
                variant = MelreDorButtonVariant.Secondary,
        )
        // Shown only when an avatar exists, since otherwise there is nothing to remove.
        if (!profile.avatarBase64.isNullOrBlank()) {
            // The clear runs in the caller's scope, so it is cancelled if that scope ends before it
            // finishes.
            MelreDorButton(
                    stringResource(R.string.profile_remove_photo),
                    clearAvatarAction(scope, viewModel),
                    variant = MelreDorButtonVariant.Ghost,
            )
        }
    }
}
