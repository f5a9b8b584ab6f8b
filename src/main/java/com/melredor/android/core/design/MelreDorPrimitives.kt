/*
 * Draws the design system's shared Compose widgets from model objects: action buttons, a text
 * input, an alert banner, an empty-state card, a loading row and a list cell, with sizes, radii
 * and spacing taken from MelreDorDesignTokens. The banner, empty state and list cell show an
 * optional action only when the model holds one and isRenderableAction accepts it, given whether a
 * click callback was passed. The callback is then unwrapped with requireNotNull, which throws if
 * it is null. Colors come from color roles holding packed ARGB Long values, which the private
 * helpers at the end convert to Compose colors.
 */
package com.melredor.android.core.design

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ElevatedCard
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp

/**
 * Maps the action model's style to one of three Material button kinds. All three share the same
 * minimum size, accessibility description and enabled rule, so a new style only has to choose a
 * button and its colors.
 */
@Composable
fun MelreDorActionButton(
    model: MelreDorActionModel,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The token sets a floor for both width and height. defaultMinSize only raises a smaller
    // measured size, so a caller's larger modifier sizes still apply.
    val minimumTouchTarget = MelreDorDesignTokens.touchTargets.minimumSizeDp.dp
    val actionModifier =
        modifier
            .defaultMinSize(minWidth = minimumTouchTarget, minHeight = minimumTouchTarget)
            .semantics { contentDescription = model.contentDescription }
    // A loading action is disabled even when model.enabled is true, so onClick cannot fire again
    // while the model reports loading.
    val enabled = model.enabled && !model.loading

    when (model.style) {
        // Primary and Destructive share the filled Button and differ only in the container and
        // content colors read from their style's color role.
        MelreDorActionStyle.Primary,
        MelreDorActionStyle.Destructive,
        -> {
            val style = model.style
            Button(
                onClick = onClick,
                modifier = actionModifier,
                enabled = enabled,
                colors =
                    ButtonDefaults.buttonColors(
                        containerColor = style.colorRole.containerColor(),
                        contentColor = style.colorRole.contentColor(),
                    ),
            ) {
                ActionLabel(model = model)
            }
        }

        // Secondary and Quiet take Material's default colors, not a design-system color role.
        MelreDorActionStyle.Secondary -> {
            OutlinedButton(
                onClick = onClick,
                modifier = actionModifier,
                enabled = enabled,
            ) {
                ActionLabel(model = model)
            }
        }

        MelreDorActionStyle.Quiet -> {
            TextButton(
                onClick = onClick,
                modifier = actionModifier,
                enabled = enabled,
            ) {
                ActionLabel(model = model)
            }
        }
    }
}

/**
 * Caps input length inside the change callback, so the caller never receives text past the limit.
 * For example, with maxLength 6 a pasted "1234567" reaches onValueChange as "123456". A null
 * maxLength passes text through unchanged.
 */
@Composable
fun MelreDorSecureInput(
    model: MelreDorSecureInputModel,
    value: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
) {
    OutlinedTextField(
        value = value,
        onValueChange = { nextValue ->
            onValueChange(model.maxLength?.let(nextValue::take) ?: nextValue)
        },
        modifier = modifier.fillMaxWidth(),
        label = { Text(model.label) },
        supportingText = { Text(model.supportingText) },
        visualTransformation =
            if (model.isSensitive) {
                PasswordVisualTransformation()
            } else {
                VisualTransformation.None
            },
        singleLine = model.purpose != MelreDorSecureInputPurpose.RecoveryPhrase,
    )
}

/**
 * Fills the width with a rounded surface tinted by the severity's color role, then stacks a
 * heading, the detail text and an optional action.
 */
@Composable
fun MelreDorAlertBanner(
    model: MelreDorAlertBannerModel,
    modifier: Modifier = Modifier,
    onActionClick: (() -> Unit)? = null,
) {
    Surface(
        modifier = modifier.fillMaxWidth(),
        shape = RoundedCornerShape(MelreDorDesignTokens.radius.medium.dp),
        color = model.severity.colorRole.containerColor(),
        contentColor = model.severity.colorRole.contentColor(),
    ) {
        // The Column's contentDescription comes from semanticAnnouncement, so the block carries
        // one spoken summary in addition to the title and detail texts.
        Column(
            modifier =
                Modifier
                    .padding(MelreDorDesignTokens.spacing.large.dp)
                    .semantics { contentDescription = model.semanticAnnouncement },
            verticalArrangement = Arrangement.spacedBy(MelreDorDesignTokens.spacing.small.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                text = model.title,
                modifier = Modifier.semantics { heading() },
                fontWeight = FontWeight.SemiBold,
                style = MaterialTheme.typography.titleMedium,
            )
            Text(
                text = model.detail,
                style = MaterialTheme.typography.bodyMedium,
            )
            // The action is always drawn as Secondary through copy, whatever style the model asked
            // for, so the banner's button never takes a filled color role.
            val action = model.action?.takeIf { it.isRenderableAction(onActionClick != null) }
            if (action != null) {
                MelreDorActionButton(
                    model = action.copy(style = MelreDorActionStyle.Secondary),
                    onClick = requireNotNull(onActionClick),
                )
            }
        }
    }
}

@Composable
fun MelreDorEmptyState(
    model: MelreDorEmptyStateModel,
    modifier: Modifier = Modifier,
    onActionClick: (() -> Unit)? = null,
) {
    // The elevation is the token entry named "raised". first throws NoSuchElementException if no
    // elevation token has that name.
    ElevatedCard(
        modifier = modifier.fillMaxWidth(),
        shape = RoundedCornerShape(MelreDorDesignTokens.radius.large.dp),
        elevation =
            CardDefaults.elevatedCardElevation(
                defaultElevation =
                    MelreDorDesignTokens.elevations
                        .first { it.name == "raised" }
                        .shadowDp
                        .dp,
            ),
    ) {
        Column(
            modifier = Modifier.padding(MelreDorDesignTokens.spacing.extraLarge.dp),
            verticalArrangement = Arrangement.spacedBy(MelreDorDesignTokens.spacing.medium.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                text = model.title,
                modifier = Modifier.semantics { heading() },
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.titleLarge,
            )
            Text(
                text = model.detail,
                style = MaterialTheme.typography.bodyMedium,
            )
            // Unlike the banner, the empty state keeps the action's own style.
            val action = model.action?.takeIf { it.isRenderableAction(onActionClick != null) }
            if (action != null) {
                MelreDorActionButton(
                    model = action,
                    onClick = requireNotNull(onActionClick),
                )
            }
        }
    }
}

/**
 * Shows a spinner beside a label. The row's contentDescription is the model's
 * semanticAnnouncement.
 */
@Composable
fun MelreDorLoadingState(
    model: MelreDorLoadingStateModel,
    modifier: Modifier = Modifier,
) {
    Row(
        modifier =
            modifier
                .fillMaxWidth()
                .semantics { contentDescription = model.semanticAnnouncement }
                .padding(MelreDorDesignTokens.spacing.large.dp),
        horizontalArrangement = Arrangement.spacedBy(MelreDorDesignTokens.spacing.medium.dp),
        verticalAlignment = Alignment.Top,
    ) {
        CircularProgressIndicator()
        Text(
            text = model.label,
            style = MaterialTheme.typography.bodyMedium,
        )
    }
}

/**
 * Draws a title followed by optional subtitle, metadata, severity chip and action, in that fixed
 * order. Each optional part is left out when its model field is null.
 */
@Composable
fun MelreDorListCell(
    model: MelreDorListCellModel,
    modifier: Modifier = Modifier,
    onActionClick: (() -> Unit)? = null,
) {
    ElevatedCard(
        modifier = modifier.fillMaxWidth(),
        shape = RoundedCornerShape(MelreDorDesignTokens.radius.medium.dp),
    ) {
        Column(
            modifier = Modifier.padding(MelreDorDesignTokens.spacing.large.dp),
            verticalArrangement = Arrangement.spacedBy(MelreDorDesignTokens.spacing.compact.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                text = model.title,
                modifier = Modifier.semantics { heading() },
                fontWeight = FontWeight.SemiBold,
                style = MaterialTheme.typography.titleMedium,
            )
            model.subtitle?.let { subtitle ->
                Text(subtitle, style = MaterialTheme.typography.bodyMedium)
            }
            model.metadata?.let { metadata ->
                Text(metadata, style = MaterialTheme.typography.labelMedium)
            }
            // The chip is pill-shaped and tinted by the severity's color role.
            model.severity?.let { severity ->
                Surface(
                    shape = RoundedCornerShape(MelreDorDesignTokens.radius.pill.dp),
                    color = severity.colorRole.containerColor(),
                    contentColor = severity.colorRole.contentColor(),
                ) {
                    SeverityContent(severity = severity)
                }
            }
            val action = model.action?.takeIf { it.isRenderableAction(onActionClick != null) }
            if (action != null) {
                MelreDorActionButton(
                    model = action,
                    onClick = requireNotNull(onActionClick),
                )
            }
        }
    }
}

@Composable
private fun ActionLabel(model: MelreDorActionModel) {
    // A loading action shows its label with three trailing dots, so "Save" becomes "Save...".
    Text(if (model.loading) "${model.label}..." else model.label)
}

@Composable
private fun SeverityContent(severity: MelreDorSeverity) {
    // The chip names the level in text, so severity is never told by color alone.
    Text(
        text = severity.name,
        modifier = Modifier.padding(
            horizontal = MelreDorDesignTokens.spacing.small.dp,
            vertical = MelreDorDesignTokens.spacing.compact.dp,
        ),
        style = MaterialTheme.typography.labelMedium,
    )
}

/**
 * The container color is read from the role's argb field, and the content color below from
 * contentArgb.
 */
private fun MelreDorColorRole.containerColor(): Color = argb.toComposeColor()

/**
 * Each channel is cut from the Long with a shift and an 0xFF mask, so any bits above the low 32
 * are ignored. For example, 0xFF336699 gives alpha 255, red 51, green 102 and blue 153.
 */
private fun MelreDorColorRole.contentColor(): Color = contentArgb.toComposeColor()

// Unpacks an ARGB value stored in a Long.
private fun Long.toComposeColor(): Color = Color(
    red = ((this shr 16) and 0xFF).toInt(),
    green = ((this shr 8) and 0xFF).toInt(),
    blue = (this and 0xFF).toInt(),
    alpha = ((this shr 24) and 0xFF).toInt(),
)
