/*
 * Two composable sections of the will workspace edit the guardians and bequests of a
 * WillDraftContent without changing it in place. Each edit builds a new copy of the content and
 * passes it to onChange. The fields only show what comes back in content. Rows are addressed by
 * their list index, so every callback captures the content and index it was built from. The
 * enabled flag reaches every field and button, and the bequest section also reads the workspace
 * snapshot for vault objects and their titles.
 */
package com.melredor.android.ui.willbuilder

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.feature.willbuilder.WillDraftContent
import com.melredor.android.feature.willbuilder.WillGuardian
import com.melredor.android.ui.design.MelreDorBlockColumn
import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorButtonVariant
import com.melredor.android.ui.design.MelreDorField
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorSectionTitle
import com.melredor.android.ui.design.MelreDorTone
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import com.melredor.android.feature.legacy.LegacyObjectResponse
import com.melredor.android.feature.willbuilder.WillBequest
import com.melredor.android.feature.willbuilder.WillWorkspaceState
import com.melredor.android.ui.design.MelreDorFilterChipRow

// The guardians section of the will workspace, which lists each guardian's fields and the add and remove actions.
@Composable
internal fun GuardianSection(content: WillDraftContent, enabled: Boolean, onChange: (WillDraftContent) -> Unit) {
  MelreDorSectionTitle(stringResource(R.string.will_guardians_title))
  MelreDorBlockColumn {
    MelreDorNote(stringResource(R.string.will_guardians_note))
    // The gray empty-state note is added under the general note only while the list has no
    // guardians.
    if (content.guardians.isEmpty()) MelreDorNote(stringResource(R.string.will_guardians_empty), tone = MelreDorTone.Gray)
  }
  content.guardians.forEachIndexed { index, guardian ->
    MelreDorBlockColumn {
      // Keying remember on content, index and guardian rebuilds the handler after every edit, so
      // each keystroke copies the latest list. set(index, ...) replaces only this row, and the
      // same pattern repeats for the other three fields.
      MelreDorField(
        label = stringResource(R.string.will_guardian_minor_label),
        value = guardian.minorName,
        onValueChange = remember(onChange, content, index, guardian) {
          { value: String ->
            onChange(content.copy(guardians = content.guardians.toMutableList().apply { set(index, guardian.copy(minorName = value)) }))
          }
        },
        enabled = enabled,
      )
      MelreDorField(
        label = stringResource(R.string.will_guardian_name_label),
        value = guardian.guardianName,
        onValueChange = remember(onChange, content, index, guardian) {
          { value: String ->
            onChange(content.copy(guardians = content.guardians.toMutableList().apply { set(index, guardian.copy(guardianName = value)) }))
          }
        },
        enabled = enabled,
      )
      MelreDorField(
        label = stringResource(R.string.will_guardian_alternate_label),
        value = guardian.alternateGuardianName,
        helper = stringResource(R.string.will_guardian_alternate_helper),
        onValueChange = remember(onChange, content, index, guardian) {
          { value: String ->
            onChange(content.copy(guardians = content.guardians.toMutableList().apply { set(index, guardian.copy(alternateGuardianName = value)) }))
          }
        },
        enabled = enabled,
      )
      MelreDorField(
        label = stringResource(R.string.will_guardian_notes_label),
        value = guardian.notes,
        onValueChange = remember(onChange, content, index, guardian) {
          { value: String ->
            onChange(content.copy(guardians = content.guardians.toMutableList().apply { set(index, guardian.copy(notes = value)) }))
          }
        },
        enabled = enabled,
      )
      // Removal keeps every row whose position differs from index. With three guardians and index
      // 1, the rows at 0 and 2 stay and shift to positions 0 and 1.
      MelreDorButton(
        label = stringResource(R.string.will_guardian_remove),
        onClick = remember(onChange, content, index) {
          { onChange(content.copy(guardians = content.guardians.filterIndexed { i, _ -> i != index })) }
        },
        variant = MelreDorButtonVariant.Danger,
        enabled = enabled,
      )
    }
  }
  MelreDorBlockColumn {
    // Appends a WillGuardian built with its default values, so the list grows by one and a new
    // empty block appears at the end.
    MelreDorButton(
      label = stringResource(R.string.will_guardian_add),
      onClick = remember(onChange, content) {
        { onChange(content.copy(guardians = content.guardians + WillGuardian())) }
      },
      variant = MelreDorButtonVariant.Secondary,
      enabled = enabled,
    )
  }
}

// Bequests editor section: one block per bequest with its fields, its object link chips,
// and the unlink and remove actions, followed by the add button.
@Composable
internal fun BequestSection(
	content: WillDraftContent,
	snapshot: WillWorkspaceState.Content,
	enabled: Boolean,
	onChange: (WillDraftContent) -> Unit,
) {
	// At most the first 40 vault objects are offered as link choices.
	val objects = (snapshot.objects ?: emptyList<LegacyObjectResponse>()).take(40)
	MelreDorSectionTitle(title = stringResource(R.string.will_ws_bequests_title))
	MelreDorBlockColumn {
		Text(
			text = stringResource(R.string.will_ws_bequests_intro),
			style = MaterialTheme.typography.bodyMedium,
			color = MaterialTheme.colorScheme.onSurfaceVariant,
		)
	}
	content.bequests.forEachIndexed { index, bequest ->
		MelreDorBlockColumn {
			MelreDorField(
				label = stringResource(R.string.will_ws_bequest_what_label),
				value = bequest.description,
				enabled = enabled,
				onValueChange = BequestValueChange(onChange, content, index, bequest),
			)
			MelreDorField(
				label = stringResource(R.string.will_ws_bequest_who_label),
				value = bequest.beneficiaryName,
				enabled = enabled,
				onValueChange = BequestDetailChange(onChange, content, index, bequest),
			)
			// When objectTitle is blank, the object id stands in for it. For example, an empty
			// title and id "abc" give "Linked to abc.", and the tone switches from orange to green
			// once any id is set.
			MelreDorNote(
				body = if (bequest.objectId.isBlank()) "Not linked to anything in your vault." else "Linked to ${bequest.objectTitle.ifBlank { bequest.objectId }}.",
				tone = if (bequest.objectId.isBlank()) MelreDorTone.Orange else MelreDorTone.Green,
			)
		}
		// The chip row is left out entirely when the snapshot has no objects, and in that case the
		// bequest can only be unlinked or removed.
		if (objects.isNotEmpty()) {
			// Chip labels prefer the snapshot title and fall back to the type key. indexOfFirst
			// returns -1 when the bequest has no id or its object is outside the first 40, so no
			// chip shows as selected.
			MelreDorFilterChipRow(
				options = objects.map { object_ -> snapshot.titles[object_.id] ?: object_.typeKey },
				selectedIndex = objects.indexOfFirst { it.id == bequest.objectId },
				onSelect = { choice ->
					if (enabled) {
						// choice indexes the same capped list the labels were built from, and the
						// stored title uses the same title-or-type-key fallback as the chip label.
						val picked = objects[choice]
						onChange(replaceBequest(content, index, bequest.copy(
							objectId = picked.id,
							objectTitle = snapshot.titles[picked.id] ?: picked.typeKey,
						)))
					}
				},
			)
		}
		MelreDorBlockColumn {
			// The unlink button only appears while the bequest is linked to an object.
			if (bequest.objectId.isNotBlank()) {
				MelreDorButton(
					label = stringResource(R.string.will_ws_bequest_unlink),
					onClick = BequestClearAction(onChange, content, index, bequest),
					variant = MelreDorButtonVariant.Ghost,
					enabled = enabled,
				)
			}
			MelreDorButton(
				label = stringResource(R.string.will_ws_bequest_remove),
				onClick = BequestRemoveAction(onChange, content, index),
				variant = MelreDorButtonVariant.Danger,
				enabled = enabled,
			)
		}
	}
	// The add button sits after all bequest blocks, so it stays visible even when there are no
	// bequests.
	MelreDorBlockColumn {
		MelreDorButton(
			label = stringResource(R.string.will_ws_bequest_add),
			onClick = BequestAddAction(onChange, content),
			variant = MelreDorButtonVariant.Secondary,
			enabled = enabled,
		)
	}
}
