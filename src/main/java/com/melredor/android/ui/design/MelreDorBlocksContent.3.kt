package com.melredor.android.ui.design

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.unit.dp

// MelreDorTimelineCard: a block card that lists timeline entries with a marker
// column, an optional connector line between entries, and a title and subtitle
// for each entry.
@Composable
fun MelreDorTimelineCard(
	entries: List<MelreDorTimelineEntry>,
	modifier: Modifier = Modifier,
	title: String? = null,
) {
	com.melredor.android.ui.design.MelreDorBlockCard(modifier = modifier) {
		Column(
			modifier = Modifier.padding(MelreDorSpace.md),
			verticalArrangement = Arrangement.Top,
			horizontalAlignment = Alignment.Start,
		) {
			if (title != null) {
				Text(
					text = title,
					style = MaterialTheme.typography.titleSmall,
					color = MelreDorPalette.ink,
				)
				Spacer(Modifier.height(MelreDorSpace.m))
			}
			entries.forEachIndexed { index, row ->
				Row(
					modifier = Modifier.fillMaxWidth(),
					horizontalArrangement = Arrangement.Start,
					verticalAlignment = Alignment.Top,
				) {
					Column(horizontalAlignment = Alignment.CenterHorizontally) {
						// The marker is decorative, so its semantics are cleared and screen
						// readers announce only the entry text. Hollow entries fill with the
						// surface color instead of the tone color.
						Box(
							Modifier
								.size(MelreDorSpace.m)
								.clip(CircleShape)
								.background(
									if (row.hollow) MelreDorPalette.surface else row.tone.icon,
								)
								.clearAndSetSemantics { },
						)
						// The connector is drawn only below entries that have a successor, so the
						// last marker ends the line. Its height is timelineStep minus the marker
						// size, so the marker and the line together span one timelineStep.
						if (index < entries.lastIndex) {
							Box(
								Modifier
									.width(2.dp)
									.height(MelreDorSize.timelineStep - MelreDorSpace.m)
									.background(MelreDorPalette.border),
							)
						}
					}
					Spacer(Modifier.width(MelreDorSpace.l))
					// weight(1f) gives the text the width left after the marker column and the
					// spacer, so long titles wrap.
					Column(
						modifier = Modifier
							.weight(1f)
							.padding(bottom = MelreDorSpace.l),
					) {
						Text(
							text = row.title,
							style = MaterialTheme.typography.labelMedium,
							color = MelreDorPalette.ink,
						)
						// Without a subtitle, its spacer is skipped too, so no gap is left under
						// the title.
						if (row.subtitle != null) {
							Spacer(Modifier.height(MelreDorSpace.xxs))
							Text(
								text = row.subtitle,
								style = MaterialTheme.typography.bodySmall,
								color = MelreDorPalette.muted,
							)
						}
					}
				}
			}
		}
	}
}
