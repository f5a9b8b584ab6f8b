package com.melredor.android.ui.design

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.selected
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import com.melredor.android.R

/** The primary [MelreDorButton]; [onClick] comes last so it can be a trailing lambda. */
@Composable
fun MelreDorPrimaryButton(
    text: String,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    loading: Boolean = false,
    onClick: () -> Unit,
) {
    MelreDorButton(
        label = text,
        onClick = onClick,
        modifier = modifier,
        variant = MelreDorButtonVariant.Primary,
        enabled = enabled,
        loading = loading,
    )
}

/** The outlined secondary [MelreDorButton]; [onClick] comes last so it can be a trailing lambda. */
@Composable
fun MelreDorSecondaryButton(
    label: String,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    onClick: () -> Unit,
) {
    MelreDorButton(
        label = label,
        onClick = onClick,
        modifier = modifier,
        variant = MelreDorButtonVariant.Secondary,
        enabled = enabled,
    )
}

/** A [MelreDorField] taking its value first, as form screens list their fields. */
@Composable
fun MelreDorTextField(
    value: String,
    onValueChange: (String) -> Unit,
    label: String = "",
    placeholder: String = "",
    modifier: Modifier = Modifier,
    helper: String? = null,
    error: String? = null,
    enabled: Boolean = true,
    required: Boolean = false,
    singleLine: Boolean = true,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
) {
    MelreDorField(
        label = label,
        value = value,
        onValueChange = onValueChange,
        modifier = modifier,
        placeholder = placeholder,
        helper = helper,
        error = error,
        enabled = enabled,
        required = required,
        keyboardOptions = keyboardOptions,
        singleLine = singleLine,
    )
}

/**
 * A single selectable pill, drawn like the chips of [MelreDorFilterChipRow]. [onClick] comes last
 * so it can be a trailing lambda.
 */
@Composable
fun MelreDorTypeChip(
    label: String,
    selected: Boolean,
    onClick: () -> Unit,
) {
    // As in the chip row, the touch target is the outer box and the pill is drawn on the text.
    Box(
        modifier = Modifier
            .heightIn(min = MelreDorSize.minTouchTarget)
            .clickable(role = Role.RadioButton, onClick = onClick)
            .semantics { this.selected = selected },
        contentAlignment = Alignment.Center,
    ) {
        Text(
            text = label,
            color = if (selected) MelreDorPalette.onBrand else MelreDorPalette.text,
            style = MaterialTheme.typography.labelMedium,
            modifier = Modifier
                .clip(CircleShape)
                .background(if (selected) MelreDorPalette.brandTeal else MelreDorPalette.surface)
                .border(
                    width = 1.dp,
                    color = if (selected) MelreDorPalette.brandTeal else MelreDorPalette.fieldBorder,
                    shape = CircleShape,
                )
                .padding(horizontal = MelreDorSpace.md, vertical = MelreDorSpace.s),
        )
    }
}

/**
 * Asks before an action. Confirming runs [onConfirm] and then [onDismiss], so the dialog closes
 * either way; callers keep the dialog's visibility in [onDismiss].
 */
@Composable
fun MelreDorConfirmDialog(
    title: String,
    body: String,
    confirmLabel: String,
    onConfirm: () -> Unit,
    onDismiss: () -> Unit,
    dismissLabel: String = stringResource(R.string.action_cancel),
) {
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(
                onClick = {
                    onConfirm()
                    onDismiss()
                },
            ) {
                Text(confirmLabel, color = MelreDorPalette.brandTeal, style = MaterialTheme.typography.labelLarge)
            }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) {
                Text(dismissLabel, color = MelreDorPalette.muted, style = MaterialTheme.typography.labelLarge)
            }
        },
        title = { Text(title, color = MelreDorPalette.ink, style = MaterialTheme.typography.titleMedium) },
        text = { Text(body, color = MelreDorPalette.muted, style = MaterialTheme.typography.bodyMedium) },
        shape = MelreDorRadius.surfaceLg,
        containerColor = MelreDorPalette.surface,
    )
}
