package com.melredor.android.ui.developer

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.core.security.SensitiveClipboard
import com.melredor.android.feature.developer.ApiKeyResponse
import com.melredor.android.feature.developer.ApiKeyStatus
import com.melredor.android.ui.design.MelreDorBlockCard
import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorButtonVariant
import com.melredor.android.ui.design.MelreDorPalette
import com.melredor.android.ui.design.MelreDorSpace
import com.melredor.android.ui.design.MelreDorStatusChip
import com.melredor.android.ui.design.MelreDorTone

/**
 * Every secret is copied through SensitiveClipboard under the fixed clip label "secret".
 */
private fun copySecretToClipboard(context: Context, value: String) {
    SensitiveClipboard.copy(context, "secret", value)
}

/**
 * Renders one key with a single action. The action depends on status, and `enabled` gates
 * whichever button is shown.
 */
@Composable
private fun ApiKeyCard(
    key: ApiKeyResponse,
    enabled: Boolean,
    onRevoke: () -> Unit,
    onDelete: () -> Unit,
) {
    MelreDorBlockCard {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(MelreDorSpace.md),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Text(key.label, style = MaterialTheme.typography.titleSmall, color = MelreDorPalette.ink)
            Spacer(Modifier.height(MelreDorSpace.xs))
            // keyPrefix fills the placeholder in the developer_key_prefix format string.
            Text(
                stringResource(R.string.developer_key_prefix, key.keyPrefix),
                style = MaterialTheme.typography.bodySmall,
                color = MelreDorPalette.muted,
            )
            // When scopes is null, the spacer is skipped along with the text, so no empty gap is
            // left above the status chip.
            key.scopes?.let { scopes ->
                Spacer(Modifier.height(MelreDorSpace.xs))
                Text(
                    stringResource(R.string.developer_key_scopes, scopes),
                    style = MaterialTheme.typography.bodySmall,
                    color = MelreDorPalette.muted,
                )
            }
            Spacer(Modifier.height(MelreDorSpace.s))
            // The chip label is the raw enum constant name, so renaming an ApiKeyStatus constant
            // changes on-screen text. Only ACTIVE shows green; every other status shows gray.
            MelreDorStatusChip(
                label = key.status.name,
                tone = if (key.status == ApiKeyStatus.ACTIVE) MelreDorTone.Green else MelreDorTone.Gray,
            )
            Spacer(Modifier.height(MelreDorSpace.m))
            // Active keys can be revoked; any other key can only be deleted.
            if (key.status == ApiKeyStatus.ACTIVE) {
                MelreDorButton(
                    text = stringResource(R.string.developer_revoke),
                    onClick = onRevoke,
                    variant = MelreDorButtonVariant.Danger,
                    enabled = enabled,
                )
            } else {
                MelreDorButton(
                    text = stringResource(R.string.developer_key_delete),
                    onClick = onDelete,
                    variant = MelreDorButtonVariant.Danger,
                    enabled = enabled,
                )
            }
        }
    }
}
