package com.melredor.android.ui.willbuilder

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.feature.legacy.LegacyObjectResponse
import com.melredor.android.feature.willbuilder.WillBequest
import com.melredor.android.feature.willbuilder.WillDraftContent
import com.melredor.android.feature.willbuilder.WillWorkspaceState
import com.melredor.android.ui.design.MelreDorBlockColumn
import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorButtonVariant
import com.melredor.android.ui.design.MelreDorField
import com.melredor.android.ui.design.MelreDorFilterChipRow
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorSectionTitle
import com.melredor.android.ui.design.MelreDorTone

// Bequests editor section: one block per bequest with its fields, its object link chips,
// and the unlink and remove actions, followed by the add button.
@Composable
private fun BequestSection(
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
				onValueChange = { onChange(replaceBequest(content, index, bequest.copy(description = it))) },
			)
			MelreDorField(
				label = stringResource(R.string.will_ws_bequest_who_label),
				value = bequest.beneficiaryName,
				enabled = enabled,
				onValueChange = { onChange(replaceBequest(content, index, bequest.copy(beneficiaryName = it))) },
			)
			MelreDorNote(
				text = if (bequest.objectId.isBlank()) "Not linked to anything in your vault." else "Linked to ${bequest.objectTitle.ifBlank { bequest.objectId }}.",
				tone = if (bequest.objectId.isBlank()) MelreDorTone.Orange else MelreDorTone.Green,
			)
		}
		if (objects.isNotEmpty()) {
			MelreDorFilterChipRow(
				labels = objects.map { object_ -> snapshot.titles[object_.id] ?: object_.typeKey },
				selectedIndex = objects.indexOfFirst { it.id == bequest.objectId },
				onSelect = { choice ->
					if (enabled) {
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
			if (bequest.objectId.isNotBlank()) {
				// Unlinking clears both id and title, which turns the note back to orange and
				// hides this button.
				MelreDorButton(
					label = stringResource(R.string.will_ws_bequest_unlink),
					onClick = {
						onChange(replaceBequest(content, index, bequest.copy(
							objectId = "",
							objectTitle = "",
						)))
					},
					variant = MelreDorButtonVariant.Ghost,
					enabled = enabled,
				)
			}
			MelreDorButton(
				label = stringResource(R.string.will_ws_bequest_remove),
				onClick = {
					onChange(content.copy(bequests = content.bequests.filterIndexed { index1, _ ->
						index1 != index
					}))
				},
				variant = MelreDorButtonVariant.Danger,
				enabled = enabled,
			)
		}
	}
	MelreDorBlockColumn {
		MelreDorButton(
			label = stringResource(R.string.will_ws_bequest_add),
			onClick = {
				onChange(content.copy(bequests = content.bequests + WillBequest()))
			},
			variant = MelreDorButtonVariant.Secondary,
			enabled = enabled,
		)
	}
}
