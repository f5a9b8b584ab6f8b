package com.melredor.android.ui.design

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.melredor.android.ui.icons.MelreDorIconView

/**
 * Bottom bar that highlights the destination whose route equals selectedRoute.
 */
@Composable
fun MelreDorBottomNavigation(
    destinations: List<MelreDorNavDestination>,
    selectedRoute: String,
    onSelect: (String) -> Unit,
    modifier: Modifier = Modifier,
) {
    // The divider sits outside the Row, so the bar's total height is MelreDorSize.bottomNav plus
    // 1dp.
    Column(modifier.fillMaxWidth()) {
        // Top divider line
        Box(Modifier.fillMaxWidth().height(1.dp).background(MelreDorPalette.border))
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(MelreDorPalette.surface)
                .height(MelreDorSize.bottomNav),
            horizontalArrangement = Arrangement.SpaceEvenly,
            verticalAlignment = Alignment.Top,
        ) {
            destinations.forEach { destination ->
                val selected = destination.route == selectedRoute
                Column(
                    modifier = Modifier
                        .weight(1f)
                        .heightIn(min = MelreDorSize.minTouchTarget)
                        .clickable { onSelect(destination.route) },
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    // No content description, since the label text below names the destination.
                    MelreDorIconView(
                        destination.icon,
                        null,
                        size = 22.dp,
                        tint = if (selected) MelreDorPalette.brandTeal else MelreDorPalette.faintText,
                        strokeWidth = if (selected) 2f else 1.7f,
                    )
                    Spacer(Modifier.height(MelreDorSpace.xs))
                    Text(
                        text = destination.label,
                        style = MaterialTheme.typography.labelSmall,
                        color = if (selected) MelreDorPalette.brandTeal else MelreDorPalette.faintText,
                        textAlign = TextAlign.Center,
                    )
                }
            }
        }
    }
}
