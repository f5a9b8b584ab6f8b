package com.melredor.android.ui.design

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.melredor.android.ui.icons.MelreDorIcon
import com.melredor.android.ui.icons.MelreDorIconView

// Banner that lays out an icon, a title and subtitle, and an optional action inside a card.
@Composable
fun MelreDorBanner(
    title: String,
    modifier: Modifier = Modifier,
    subtitle: String? = null,
    tone: MelreDorTone = MelreDorTone.Blue,
    icon: MelreDorIcon = MelreDorIcon.ALERT,
    action: String? = null,
    onAction: (() -> Unit)? = null,
) {
    // The elevation is e1 scaled by 0f, so the banner card always sits flat.
    MelreDorBlockCard(
        modifier,
        MelreDorRadius.surfaceSm,
        tone.tint,
        false,
        MelreDorElevation.e1 * 0f,
    ) {
        Row(
            modifier = Modifier.padding(MelreDorSpace.md),
            verticalAlignment = Alignment.Top,
        ) {
            // The null description makes the icon decorative, so screen readers read only the
            // texts.
            MelreDorIconView(
                icon = icon,
                contentDescription = null,
                tint = tone.icon,
                strokeWidth = 2f,
            )
            Spacer(Modifier.width(MelreDorSpace.m))
            // The weight lets the text take the leftover width, so the action keeps its width at
            // the row's end.
            Column(
                modifier = Modifier.weight(1f),
            ) {
                Text(
                    text = title,
                    style = MaterialTheme.typography.labelMedium,
                    color = tone.text,
                )
                // With a null subtitle, neither the gap nor the second line is laid out.
                subtitle?.let {
                    Spacer(Modifier.height(MelreDorSpace.xs))
                    Text(
                        text = it,
                        style = MaterialTheme.typography.bodySmall,
                        color = tone.text,
                    )
                }
            }
            action?.let {
                Text(
                    text = action,
                    modifier = if (onAction != null) {
                        // The minimum height is set before clickable, so the tap area is at least
                        // minTouchTarget tall. The padding comes after, so it falls inside that
                        // area.
                        Modifier
                            .heightIn(min = MelreDorSize.minTouchTarget)
                            .clickable(onClick = onAction)
                            .padding(start = MelreDorSpace.s, top = MelreDorSpace.m)
                    } else {
                        // Without onAction the label isn't clickable and gets no minimum height or
                        // top offset.
                        Modifier.padding(start = MelreDorSpace.s)
                    },
                    style = MaterialTheme.typography.labelMedium,
                    color = tone.text,
                )
            }
        }
    }
}
