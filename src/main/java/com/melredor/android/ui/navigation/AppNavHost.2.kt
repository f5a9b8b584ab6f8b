package com.melredor.android.ui.navigation

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.melredor.android.R
import com.melredor.android.core.platformconfig.PlatformRuntimeBlock
import com.melredor.android.ui.design.MelreDorCard
import com.melredor.android.ui.design.MelreDorPalette
import com.melredor.android.ui.design.MelreDorPrimaryButton

// Full-screen message shown when the platform blocks the app from running,
// covering a disabled feature, a required update, or maintenance.
@Composable
private fun PlatformRuntimeBlockingScreen(
    block: PlatformRuntimeBlock,
    onRetry: () -> Unit,
) {
    // There is no else branch, so a new PlatformRuntimeBlock case needs a title and a detail
    // branch here before this compiles.
    val title = when (block) {
        PlatformRuntimeBlock.PlatformDisabled -> stringResource(R.string.feature_unavailable_title)
        is PlatformRuntimeBlock.RequiredUpdate -> stringResource(R.string.platform_update_required_title)
        is PlatformRuntimeBlock.Maintenance -> stringResource(R.string.platform_maintenance_title)
    }
    // A message sent with the block takes priority over bundled text. Only a null message falls
    // back, so an empty one is shown as given. PlatformDisabled has no message and always uses
    // local text.
    val detail = when (block) {
        PlatformRuntimeBlock.PlatformDisabled -> stringResource(R.string.feature_unavailable_body)
        is PlatformRuntimeBlock.RequiredUpdate -> block.message ?: stringResource(R.string.platform_update_required_body)
        is PlatformRuntimeBlock.Maintenance -> block.message ?: stringResource(R.string.platform_maintenance_body)
    }
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(MelreDorPalette.canvas)
            .padding(20.dp),
        contentAlignment = Alignment.Center,
    ) {
        MelreDorCard {
            Column(verticalArrangement = Arrangement.spacedBy(14.dp)) {
                Text(title, color = MelreDorPalette.ink, style = MaterialTheme.typography.headlineSmall)
                Text(detail, color = MelreDorPalette.muted, style = MaterialTheme.typography.bodyMedium)
                // Retry is the only action on this screen, so leaving it depends entirely on
                // onRetry.
                MelreDorPrimaryButton(text = stringResource(R.string.action_retry), onClick = onRetry)
            }
        }
    }
}
