package com.melredor.android.ui.design

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.unit.dp
import com.melredor.android.ui.icons.MelreDorIcon
import com.melredor.android.ui.icons.MelreDorIconView

// Header action button: a tappable icon with an optional badge dot.
@Composable
fun MelreDorHeaderAction(
    icon: MelreDorIcon,
    contentDescription: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    showsBadge: Boolean = false,
) {
    // The touch area is sized to the minimum touch target and made clickable after sizing, so the
    // whole box responds to taps even though the icon is only 22dp.
    Box(
        modifier = modifier
            .size(MelreDorSize.minTouchTarget)
            .clickable(onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        // This description is the button's only spoken label, because the badge adds no semantics.
        MelreDorIconView(
            icon = icon,
            contentDescription = contentDescription,
            size = 22.dp,
            tint = MelreDorPalette.onHeader,
            strokeWidth = 2F,
        )
        // The 12dp inset pulls the dot in from the box's corner toward the centred icon.
        if (showsBadge) {
            // Decorative badge dot, hidden from accessibility services
            Box(
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .padding(top = 12.dp, end = 12.dp)
                    .size(MelreDorSpace.s)
                    .clip(CircleShape)
                    .background(MelreDorPalette.toneRed)
                    .clearAndSetSemantics { },
            )
        }
    }
}
