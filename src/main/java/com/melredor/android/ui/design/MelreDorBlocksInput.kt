/*
 * Stateless Compose input blocks that take their colours, sizes, corner shapes and spacing from
 * MelreDorPalette, MelreDorSize, MelreDorRadius and MelreDorSpace. None of them keeps the text,
 * selection or checked state; the caller passes the current value in, gets changes back through
 * onValueChange, onSelect, onClick or an entry's onCheckedChange, and must recompose with the new
 * value for the UI to change. Only the chip row remembers state of its own, namely its scroll
 * position. The selection blocks mark an option by comparing its list index with selectedIndex, so
 * an index outside the list marks nothing. The toggle and choice cards put their rows inside
 * MelreDorBlockCard and draw 1dp dividers between rows.
 */
package com.melredor.android.ui.design

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.selected
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.stateDescription
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import com.melredor.android.ui.icons.MelreDorIcon
import com.melredor.android.ui.icons.MelreDorIconView

/**
 * Full-width button whose colours come from the variant unless it is disabled or loading; while
 * loading, a spinner replaces the label and clicks are off.
 */
@Composable
fun MelreDorButton(
    label: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    variant: MelreDorButtonVariant = MelreDorButtonVariant.Primary,
    enabled: Boolean = true,
    loading: Boolean = false,
) {
    // Disabled and loading share one look and both turn off clicks, so repeated taps during a
    // pending action do nothing.
    val interactive = enabled && !loading
    // The disabled check comes first, so it wins over the variant. For example, Danger with
    // loading = true gets track, not toneDanger. Secondary, and any variant not listed here, falls
    // through to surface.
    val container = when {
        !interactive -> MelreDorPalette.track
        variant == MelreDorButtonVariant.Primary -> MelreDorPalette.brandTeal
        variant == MelreDorButtonVariant.Danger -> MelreDorPalette.toneDanger
        variant == MelreDorButtonVariant.Ghost -> MelreDorPalette.tint
        else -> MelreDorPalette.surface
    }
    // Filled variants (Primary, Danger) get onBrand on their strong fill, and the lighter Ghost
    // and Secondary fills get teal text instead.
    val content = when {
        !interactive -> MelreDorPalette.faintText
        variant == MelreDorButtonVariant.Primary || variant == MelreDorButtonVariant.Danger -> MelreDorPalette.onBrand
        else -> MelreDorPalette.brandTeal
    }
    // Only an interactive Secondary button gets an outline, so a disabled Secondary looks like
    // every other disabled button.
    val borderWidth = if (variant == MelreDorButtonVariant.Secondary && interactive) 1.4.dp else 0.dp
    // Clip comes before background so the fill follows the rounded control shape. The border is
    // layered after the fill, and then(Modifier) skips it when the width is zero. The click sits
    // inside the clip so its ripple stays rounded. While loading, "Busy" is set as the state
    // description for accessibility.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .heightIn(min = MelreDorSize.button)
            .clip(MelreDorRadius.control)
            .background(container)
            .then(
                if (borderWidth > 0.dp) Modifier.border(
                    borderWidth,
                    MelreDorPalette.brandTeal,
                    MelreDorRadius.control,
                ) else Modifier,
            )
            .clickable(enabled = interactive, role = Role.Button, onClick = onClick)
            .semantics(mergeDescendants = false) { if (loading) stateDescription = "Busy" },
        contentAlignment = Alignment.Center,
    ) {
        // While loading, the label is not composed at all, so the spinner uses the content colour,
        // which is faintText because loading makes the button non-interactive.
        if (loading) {
            CircularProgressIndicator(
                modifier = Modifier.size(20.dp),
                color = content,
                strokeWidth = 2.dp,
            )
        } else {
            Text(
                text = label,
                color = content,
                style = MaterialTheme.typography.labelLarge,
            )
        }
    }
}

/**
 * Labelled outlined text field. The label is drawn as a separate Text above the field, and a
 * single supporting line (error or helper) is drawn below it.
 */
@Composable
fun MelreDorField(
    label: String,
    value: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    placeholder: String = "",
    helper: String? = null,
    error: String? = null,
    enabled: Boolean = true,
    required: Boolean = false,
    leadingIcon: MelreDorIcon? = null,
    trailing: @Composable (() -> Unit)? = null,
    visualTransformation: VisualTransformation = VisualTransformation.None,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    singleLine: Boolean = true,
) {
    Column(modifier = modifier.fillMaxWidth()) {
        Text(
            text = buildString {
                append(label)
                if (required) append(" *")
            },
            color = MelreDorPalette.muted,
            style = MaterialTheme.typography.labelSmall,
        )
        // The label-to-field gap and the field-to-support gap both use MelreDorSpace.xs, so the
        // spacing stays symmetric.
        Spacer(Modifier.height(MelreDorSpace.xs))
        // The leading slot gets a lambda only when leadingIcon is non-null, so null leaves no
        // reserved icon space. Any non-null error switches on the red errorBorderColor, even
        // though the message itself is drawn outside the field.
        OutlinedTextField(
            value = value,
            onValueChange = onValueChange,
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(min = MelreDorSize.field),
            enabled = enabled,
            textStyle = MaterialTheme.typography.titleSmall,
            placeholder = {
                Text(
                    text = placeholder,
                    color = MelreDorPalette.faintText,
                    style = MaterialTheme.typography.bodyMedium,
                )
            },
            leadingIcon = leadingIcon?.let { icon ->
                { MelreDorIconView(icon, contentDescription = null, tint = MelreDorPalette.muted) }
            },
            trailingIcon = trailing,
            isError = error != null,
            visualTransformation = visualTransformation,
            keyboardOptions = keyboardOptions,
            singleLine = singleLine,
            shape = MelreDorRadius.control,
            colors = OutlinedTextFieldDefaults.colors(
                focusedTextColor = MelreDorPalette.ink,
                unfocusedTextColor = MelreDorPalette.ink,
                focusedBorderColor = MelreDorPalette.brandTeal,
                unfocusedBorderColor = MelreDorPalette.fieldBorder,
                errorBorderColor = MelreDorPalette.error,
            ),
        )
        // The error takes precedence over the helper: when both are given, only the error shows,
        // in the error colour. When neither is given, no spacer or text is added and the block
        // gets shorter.
        val support = error ?: helper
        if (support != null) {
            Spacer(Modifier.height(MelreDorSpace.xs))
            Text(
                text = support,
                color = if (error != null) MelreDorPalette.error else MelreDorPalette.muted,
                style = MaterialTheme.typography.bodySmall,
            )
        }
    }
}

/**
 * Pill-shaped segmented control in which every option gets an equal share of the width.
 */
@Composable
fun MelreDorSegmentedControl(
    options: List<String>,
    selectedIndex: Int,
    onSelect: (Int) -> Unit,
    modifier: Modifier = Modifier,
) {
    // The 3dp padding insets the segments from the tintDeep track, so the selected segment looks
    // like a raised surface thumb inside it.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .height(MelreDorSize.segmented)
            .clip(MelreDorRadius.control)
            .background(MelreDorPalette.tintDeep)
            .padding(3.dp),
        horizontalArrangement = Arrangement.Start,
    ) {
        // Tapping the segment that is already selected still calls onSelect with its index, so the
        // caller must ignore repeats if that matters. An empty options list draws only the empty
        // track.
        options.forEachIndexed { index, label ->
            val selected = index == selectedIndex
            // weight(1f) divides the row evenly. With three options, each segment gets a third of
            // the track width left after padding.
            Box(
                modifier = Modifier
                    .weight(1f)
                    .height(MelreDorSize.segmentedThumb)
                    .clip(MelreDorRadius.codeBox)
                    .background(if (selected) MelreDorPalette.surface else Color.Transparent)
                    .clickable(role = Role.Tab) { onSelect(index) }
                    .semantics { this.selected = selected },
                contentAlignment = Alignment.Center,
            ) {
                Text(
                    text = label,
                    color = if (selected) MelreDorPalette.brandTeal else MelreDorPalette.muted,
                    style = MaterialTheme.typography.labelMedium,
                )
            }
        }
    }
}

/**
 * A horizontally scrolling row of selectable filter chips.
 */
@Composable
fun MelreDorFilterChipRow(
    options: List<String>,
    selectedIndex: Int,
    onSelect: (Int) -> Unit,
    modifier: Modifier = Modifier,
) {
    // horizontalScroll comes before padding, so the screen-edge padding is part of the scrolling
    // content: the first chip starts inset but can scroll up to the edge.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .horizontalScroll(rememberScrollState())
            .padding(horizontal = MelreDorSpace.screen),
        horizontalArrangement = Arrangement.spacedBy(MelreDorSpace.s),
    ) {
        // Selection works as in the segmented control. Each chip reports its index to onSelect and
        // is exposed to accessibility as a selected or unselected tab.
        options.forEachIndexed { index, label ->
            val selected = index == selectedIndex
            // The outer Box provides the minimum touch height and the click area. The visible chip
            // is drawn by the Text's own modifiers, so the chip can look smaller than its touch
            // target.
            Box(
                modifier = Modifier
                    .heightIn(min = MelreDorSize.minTouchTarget)
                    .clickable(role = Role.Tab) { onSelect(index) }
                    .semantics { this.selected = selected },
                contentAlignment = Alignment.Center,
            ) {
                // Modifier order draws the chip: clip to a circle, fill, outline on top, then
                // inner padding that sets the chip's size around the label.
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
    }
}

/**
 * Card listing on/off settings, with an optional title, one switch row per entry, and dividers
 * between rows.
 */
@Composable
fun MelreDorToggleCard(
    entries: List<MelreDorToggleEntry>,
    modifier: Modifier = Modifier,
    title: String? = null,
) {
    MelreDorBlockCard(modifier = modifier) {
        Column(modifier = Modifier.padding(MelreDorSpace.md)) {
            if (title != null) {
                Text(
                    text = title,
                    color = MelreDorPalette.ink,
                    style = MaterialTheme.typography.titleSmall,
                )
                Spacer(Modifier.height(MelreDorSpace.m))
            }
            // Dividers go only between rows, so n entries get n - 1 dividers. With three entries,
            // dividers follow index 0 and index 1 but not the last row.
            entries.forEachIndexed { index, entry ->
                MelreDorToggleRow(entry)
                if (index < entries.lastIndex) {
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(1.dp)
                            .background(MelreDorPalette.border),
                    )
                }
            }
        }
    }
}

/**
 * One settings row in which the whole row, not just the switch, is the toggle target.
 */
@Composable
private fun MelreDorToggleRow(entry: MelreDorToggleEntry) {
    // toggleable sends the negated current value to entry.onCheckedChange when the row is tapped.
    // A disabled entry ignores taps across the whole row.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = MelreDorSize.minTouchTarget)
            .toggleable(
                value = entry.checked,
                enabled = entry.enabled,
                role = Role.Switch,
                onValueChange = entry.onCheckedChange,
            )
            .padding(vertical = MelreDorSpace.s),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        MelreDorToggleLabel(entry, Modifier.weight(1f))
        // Because onCheckedChange is null, the Switch only shows state and takes no clicks of its
        // own, which avoids a second, competing touch target inside the row.
        Switch(checked = entry.checked, onCheckedChange = null, enabled = entry.enabled)
    }
}

/**
 * Draws an entry's title and, only when present, its smaller subtitle, in the weighted space to
 * the left of the switch.
 */
@Composable
private fun MelreDorToggleLabel(entry: MelreDorToggleEntry, modifier: Modifier) {
    Column(modifier = modifier) {
        Text(
            text = entry.title,
            color = MelreDorPalette.ink,
            style = MaterialTheme.typography.labelMedium,
        )
        if (entry.subtitle != null) {
            Spacer(Modifier.height(MelreDorSpace.xxs))
            Text(
                text = entry.subtitle,
                color = MelreDorPalette.muted,
                style = MaterialTheme.typography.bodySmall,
            )
        }
    }
}

/**
 * A single-choice card with a [RadioButton] per option. [MelreDorChoiceEntry.trailing] is an optional
 * label shown at the end of the row.
 */
@Composable
fun MelreDorChoiceCard(
    entries: List<MelreDorChoiceEntry>,
    selectedIndex: Int,
    onSelect: (Int) -> Unit,
    modifier: Modifier = Modifier,
    title: String? = null,
) {
    // Uses the same card, title and divider layout as the toggle card, but each row here is a
    // radio option.
    MelreDorBlockCard(modifier = modifier) {
        Column(modifier = Modifier.padding(MelreDorSpace.md)) {
            if (title != null) {
                Text(
                    text = title,
                    color = MelreDorPalette.ink,
                    style = MaterialTheme.typography.titleSmall,
                )
                Spacer(Modifier.height(MelreDorSpace.m))
            }
            // Each row compares its index with selectedIndex, so at most one row shows as
            // selected.
            entries.forEachIndexed { index, entry ->
                val selected = index == selectedIndex
                // selectable makes the whole row the radio target. Selecting an already-selected
                // row still calls onSelect.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .heightIn(min = MelreDorSize.minTouchTarget)
                        .selectable(
                            selected = selected,
                            role = Role.RadioButton,
                            onClick = { onSelect(index) },
                        )
                        .padding(vertical = MelreDorSpace.s),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // onClick is null so the RadioButton only shows state and the row's selectable
                    // handles every tap.
                    RadioButton(selected = selected, onClick = null)
                    Spacer(Modifier.width(MelreDorSpace.m))
                    // The weighted text column takes the leftover width, which pushes the optional
                    // trailing label to the row's end edge.
                    Column(modifier = Modifier.weight(1f)) {
                        Text(
                            text = entry.title,
                            color = MelreDorPalette.ink,
                            style = MaterialTheme.typography.labelMedium,
                        )
                        if (entry.subtitle != null) {
                            Spacer(Modifier.height(MelreDorSpace.xxs))
                            Text(
                                text = entry.subtitle,
                                color = MelreDorPalette.muted,
                                style = MaterialTheme.typography.bodySmall,
                            )
                        }
                    }
                    // Rows without a trailing value show nothing there, so with mixed entries the
                    // trailing labels line up only among the rows that have one.
                    if (entry.trailing != null) {
                        Text(
                            text = entry.trailing,
                            color = MelreDorPalette.ink,
                            style = MaterialTheme.typography.labelMedium,
                        )
                    }
                }
                // Same between-rows divider rule as the toggle card: none after the last entry.
                if (index < entries.lastIndex) {
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(1.dp)
                            .background(MelreDorPalette.border),
                    )
                }
            }
        }
    }
}

/**
 * A search field with a separate filter icon button, shown only when both [onFilter] and
 * [filterLabel] are supplied.
 */
@Composable
fun MelreDorSearchField(
    value: String,
    onValueChange: (String) -> Unit,
    placeholder: String,
    modifier: Modifier = Modifier,
    onFilter: (() -> Unit)? = null,
    filterLabel: String? = null,
) {
    // The text field takes all width not used by the optional filter button, with MelreDorSpace.sm
    // between them.
    Row(
        modifier = modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(MelreDorSpace.sm),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The search icon has no content description, so accessibility announces only the field
        // and its placeholder.
        OutlinedTextField(
            value = value,
            onValueChange = onValueChange,
            modifier = Modifier
                .weight(1f)
                .heightIn(min = MelreDorSize.searchBar),
            textStyle = MaterialTheme.typography.titleSmall,
            placeholder = {
                Text(
                    text = placeholder,
                    color = MelreDorPalette.faintText,
                    style = MaterialTheme.typography.bodyMedium,
                )
            },
            leadingIcon = {
                MelreDorIconView(MelreDorIcon.SEARCH, contentDescription = null, tint = MelreDorPalette.muted)
            },
            singleLine = true,
            shape = MelreDorRadius.control,
            colors = OutlinedTextFieldDefaults.colors(
                focusedBorderColor = MelreDorPalette.brandTeal,
                unfocusedBorderColor = MelreDorPalette.border,
            ),
        )
        // Requiring filterLabel as well as onFilter means the icon-only button always has a
        // content description when it is shown.
        if (onFilter != null && filterLabel != null) {
            // A square button the size of the minimum touch target, given the same rounded border
            // styling as the field next to it.
            Box(
                modifier = Modifier
                    .size(MelreDorSize.minTouchTarget)
                    .clip(MelreDorRadius.control)
                    .background(MelreDorPalette.surface)
                    .border(1.dp, MelreDorPalette.border, MelreDorRadius.control)
                    .clickable(onClick = onFilter),
                contentAlignment = Alignment.Center,
            ) {
                MelreDorIconView(
                    icon = MelreDorIcon.FILTER,
                    contentDescription = filterLabel,
                    tint = MelreDorPalette.brandTeal,
                )
            }
        }
    }
}
