package com.melredor.android.ui.icons

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.size
import androidx.compose.material3.LocalContentColor
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.withTransform
import androidx.compose.ui.graphics.vector.PathParser
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.Dp

/**
 * Renders [icon] as a monochrome vector glyph.
 *
 * Strokes are drawn in the icon's own 24x24 grid with round caps and joins; the canvas
 * scales the grid to [size].
 *
 * @param icon The icon to draw.
 * @param contentDescription TalkBack label; null for purely decorative glyphs.
 * @param modifier Modifier applied to the canvas.
 * @param size Side length of the square glyph; defaults to [MelreDorIconSize.Default].
 * @param tint Stroke colour; defaults to the current LocalContentColor.
 * @param strokeWidth Stroke weight expressed in 24x24 design units.
 */
@Composable
public fun MelreDorIconView(
    icon: MelreDorIcon,
    contentDescription: String?,
    modifier: Modifier = Modifier,
    size: Dp = MelreDorIconSize.Default,
    tint: Color = LocalContentColor.current,
    strokeWidth: Float = 1.8f,
) {
    // With a null description no semantics are added, so TalkBack gets no label for the glyph.
    val accessibility: Modifier = when {
        contentDescription != null -> modifier.semantics {
            this.contentDescription = contentDescription
        }
        else -> modifier
    }

    // Parse the definition strings once per glyph, not once per draw frame.
    val nodes: List<Path> = remember(icon) {
        // Each string is parsed into its own Path, and list order is draw order. An empty list
        // draws nothing.
        icon.subpaths.map { PathParser().parsePathString(it).toPath() }
    }

    Canvas(modifier = accessibility.size(size)) {
        // Taking the smaller side keeps the grid square if the canvas is not. For example, a 48 px
        // canvas gives a factor of 2, so the default 1.8 stroke draws 3.6 px wide.
        val factor = this.size.minDimension / 24f

        // The width is in grid units; the transform below scales it with the grid.
        val stroke = Stroke(
            width = strokeWidth,
            cap = StrokeCap.Round,
            join = StrokeJoin.Round,
        )

        // The grid is square, so only one scale factor is needed.
        withTransform({ scale(factor, factor, pivot = Offset.Zero) }) {
            // Every subpath uses the same tint and stroke, so overlaps do not change colour.
            nodes.forEach { path: Path ->
                drawPath(path, color = tint, style = stroke)
            }
        }
    }
}
