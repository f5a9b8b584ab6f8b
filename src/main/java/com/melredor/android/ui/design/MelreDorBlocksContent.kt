/*
 * Composables that draw content blocks: a divided list of rows, a key-value grid, a timeline, a
 * numbered step list, a centred status message and skeleton placeholders. All but the status block
 * draw through MelreDorBlockCard, and every block takes its spacing, sizes and colours from the
 * MelreDorSpace, MelreDorSize and MelreDorPalette tokens. None of them holds state; each draws
 * straight from the list or strings it is given. The list-based cards draw a divider or connector
 * only between neighbouring items, so the last item never gets one, and a list of one item gets
 * none.
 */
package com.melredor.android.ui.design

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.heightIn
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.ui.Alignment
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.ui.draw.clip
import androidx.compose.ui.semantics.clearAndSetSemantics
import com.melredor.android.ui.icons.MelreDorIcon
import com.melredor.android.ui.icons.MelreDorIconView
import androidx.compose.ui.text.style.TextAlign

/**
 * Places rows inside a block card and draws thin dividers between them.
 */
@Composable
fun MelreDorRowsCard(items: List<MelreDorRowItem>, modifier: Modifier = Modifier) {
    MelreDorBlockCard(modifier = modifier) {
        Column(modifier = Modifier.padding(vertical = MelreDorSpace.xs)) {
            items.forEachIndexed { index, item ->
                MelreDorRow(item)
                // Dividers go only between rows, so three rows get two dividers and an empty list
                // draws nothing; the inset is taken from the row above the divider, not the row
                // below it.
                if (index < items.lastIndex) {
                    // Rows with a leading icon or initials get a deeper divider inset.
                    Box(
                        modifier = Modifier
                            .padding(start = if (item.icon == null && item.initials == null) MelreDorSpace.md else 62.dp)
                            .padding(end = MelreDorSpace.md)
                            .fillMaxWidth()
                            .height(1.dp)
                            .background(MelreDorPalette.border)
                    )
                }
            }
        }
    }
}

// Key-value card composable, which lays its pairs out in rows of a given width
// inside a block card.
@Composable
fun MelreDorKeyValueCard(
    rows: List<Pair<String, String>>,
    modifier: Modifier = Modifier,
    title: String? = null,
    action: String? = null,
    onAction: (() -> Unit)? = null,
    columns: Int = 2,
) {
    MelreDorBlockCard(modifier = modifier) {
        Column(modifier = Modifier.padding(MelreDorSpace.md)) {
            if (title != null) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(
                        title,
                        modifier = Modifier.weight(1f),
                        color = MelreDorPalette.ink,
                        style = MaterialTheme.typography.titleSmall,
                    )
                    // When action is set but onAction is null, the label is drawn as plain text,
                    // with no touch target, click handler or top padding.
                    if (action != null) {
                        Text(
                            action,
                            modifier = if (onAction != null) {
                                // The top padding comes after clickable, so it falls inside the
                                // clickable area and the label sits lower inside a target at least
                                // minTouchTarget tall.
                                Modifier
                                    .heightIn(min = MelreDorSize.minTouchTarget)
                                    .clickable(onClick = onAction)
                                    .padding(top = MelreDorSpace.m)
                            } else {
                                Modifier
                            },
                            color = MelreDorPalette.brandTeal,
                            style = MaterialTheme.typography.labelMedium,
                        )
                    }
                }
                // This gap is drawn only with a title, so an untitled card starts its first row
                // right at the card padding.
                Spacer(Modifier.height(MelreDorSpace.m))
            }

            // columns must be positive, since chunked throws for a size of zero or less. Empty
            // rows draw no rows.
            rows.chunked(columns).forEach { chunk ->
                Row(modifier = Modifier.fillMaxWidth()) {
                    // Each cell has weight 1f, so the cells of a row share its width equally; with
                    // columns 3, each cell gets a third of the width.
                    chunk.forEach { (key, value) ->
                        Column(modifier = Modifier.weight(1f)) {
                            Text(
                                key,
                                color = MelreDorPalette.muted,
                                style = MaterialTheme.typography.labelSmall,
                            )
                            Spacer(Modifier.height(MelreDorSpace.xs))
                            Text(
                                value,
                                color = MelreDorPalette.ink,
                                style = MaterialTheme.typography.titleSmall,
                            )
                        }
                    }
                    // Pads a short last row with weighted spacers so its cells keep the width of
                    // full rows; with 5 pairs and columns 2, the last pair takes half the width,
                    // not all of it.
                    repeat(columns - chunk.size) { Spacer(Modifier.weight(1f)) }
                }
                // This spacer follows every row, the last one included, so the card's bottom edge
                // gets this gap on top of its md padding.
                Spacer(Modifier.height(MelreDorSpace.l))
            }
        }
    }
}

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
			// The entry's index is needed only to leave out the connector under the last entry.
			entries.forEachIndexed { index, row ->
				Row(
					modifier = Modifier.fillMaxWidth(),
					horizontalArrangement = Arrangement.Start,
					verticalAlignment = Alignment.Top,
				) {
					Column(horizontalAlignment = Alignment.CenterHorizontally) {
						// A hollow entry fills its marker with the surface colour instead of the
						// tone's icon colour; clearAndSetSemantics hides the marker from
						// accessibility services, so only the texts are read.
						Box(
							Modifier
								.size(MelreDorSpace.m)
								.clip(CircleShape)
								.background(
									if (row.hollow) MelreDorPalette.surface else row.tone.icon,
								)
								.clearAndSetSemantics { },
						)
						// The line is timelineStep minus the marker size tall, so marker and line
						// together span one timelineStep; with no following entry it is left out.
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
					// Weight 1f lets the texts take all width left after the marker column and the
					// l spacer, and the bottom padding sets the gap before the next entry.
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
						// Without a subtitle, neither the xxs spacer nor the second text is drawn.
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

// Card listing numbered steps; each step shows a state badge, a connector to the next step,
// its title and an optional subtitle.
@Composable
fun MelreDorStepsCard(
    steps: List<MelreDorStepEntry>,
    modifier: Modifier = Modifier,
    title: String? = null,
) {
    MelreDorBlockCard(modifier = modifier) {
        Column(modifier = Modifier.padding(MelreDorSpace.md)) {
            if (title != null) {
                Text(title, style = MaterialTheme.typography.titleSmall, color = MelreDorPalette.ink)
                Spacer(Modifier.height(MelreDorSpace.m))
            }
            steps.forEachIndexed { i, step ->
                val badgeColor = when (step.state) {
                    MelreDorStepState.Done -> MelreDorPalette.toneSuccess
                    MelreDorStepState.Active -> MelreDorPalette.brandTeal
                    MelreDorStepState.Todo -> MelreDorPalette.track
                }
                val badgeText = when (step.state) {
                    MelreDorStepState.Done -> MelreDorPalette.onBrand
                    MelreDorStepState.Active -> MelreDorPalette.onBrand
                    MelreDorStepState.Todo -> MelreDorPalette.muted
                }
                Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.Top) {
                    Column(horizontalAlignment = Alignment.CenterHorizontally) {
                        Box(
                            modifier = Modifier.size(MelreDorSize.stepBadge).clip(CircleShape).background(badgeColor),
                            contentAlignment = Alignment.Center,
                        ) {
                            // Done shows a check mark and the other states show the 1-based
                            // position; the third step, at index 2, shows "3" unless it is done.
                            if (step.state == MelreDorStepState.Done) {
                                MelreDorIconView(icon = MelreDorIcon.CHECK, contentDescription = null, size = 18.dp, tint = badgeText, strokeWidth = 2.4f)
                            } else {
                                Text(
                                    (i + 1).toString(),
                                    style = MaterialTheme.typography.labelMedium,
                                    color = badgeText,
                                )
                            }
                        }
                        // Connector line down to the next step's badge
                        if (i < steps.lastIndex) {
                            // The connector is numberedStep minus stepBadge tall, so badge and
                            // line together span one numberedStep; it is drawn for every step
                            // except the last.
                            Box(
                                modifier = Modifier
                                    .width(2.dp)
                                    .height(MelreDorSize.numberedStep - MelreDorSize.stepBadge)
                                    .background(MelreDorPalette.border)
                            )
                        }
                    }
                    Spacer(Modifier.width(MelreDorSpace.m))
                    Column(modifier = Modifier.weight(1f).padding(bottom = MelreDorSpace.l)) {
                        Text(
                            step.title,
                            style = MaterialTheme.typography.labelMedium,
                            color = if (step.state == MelreDorStepState.Todo) MelreDorPalette.muted else MelreDorPalette.ink,
                        )
                        // A null subtitle draws neither the xxs spacer nor a second text.
                        step.subtitle?.let { subtitle ->
                            Spacer(Modifier.height(MelreDorSpace.xxs))
                            Text(subtitle, style = MaterialTheme.typography.bodySmall, color = MelreDorPalette.muted)
                        }
                    }
                }
            }
        }
    }
}

// Status block: a centred column with a tinted, circular icon, a headline and a
// body text.
@Composable
fun MelreDorStatusBlock(
    title: String,
    body: String,
    icon: MelreDorIcon,
    modifier: Modifier = Modifier,
    tone: MelreDorTone = MelreDorTone.Green,
) {
    // The caller's modifier comes first, so the full width and the screen padding are added after
    // anything the caller passed.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = MelreDorSpace.screen, vertical = 0.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The halo is a statusHalo-sized circle filled with the tone's tint, with the 52 dp icon
        // centred in it in the tone's icon colour.
        Box(
            modifier = Modifier
                .size(MelreDorSize.statusHalo)
                .clip(CircleShape)
                .background(tone.tint),
            contentAlignment = Alignment.Center,
        ) {
            // contentDescription is null, so the icon is not announced, and the title and body
            // carry the message.
            MelreDorIconView(
                icon = icon,
                contentDescription = null,
                size = 52.dp,
                tint = tone.icon,
                strokeWidth = 2f,
            )
        }

        // The xxl gap separates the halo from the headline; the smaller s gap further down keeps
        // the headline and body together.
        Spacer(Modifier.height(MelreDorSpace.xxl))

        Text(
            text = title,
            color = MelreDorPalette.ink,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.headlineSmall,
        )

        Spacer(Modifier.height(MelreDorSpace.s))

        Text(
            text = body,
            color = MelreDorPalette.muted,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.bodyMedium,
        )
    }
}

/** Draws a full-width column of [count] placeholder block cards. */
@Composable
fun MelreDorSkeletonList(modifier: Modifier = Modifier, count: Int = 4) {
    // spacedBy puts an m gap only between cards, not before the first or after the last.
    Column(modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(MelreDorSpace.m), horizontalAlignment = Alignment.Start) {
        // repeat runs zero times for a count of zero or less, which leaves an empty column.
        repeat(count) {
            // Each placeholder is a block card with no elevation and no content.
            MelreDorBlockCard(elevation = 0.dp) { }
        }
    }
}
