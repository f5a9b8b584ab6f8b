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

// The guardians section of the will workspace, which lists each guardian's fields and the add and remove actions.
@Composable
private fun GuardianSection(content: WillDraftContent, enabled: Boolean, onChange: (WillDraftContent) -> Unit) {
  MelreDorSectionTitle(stringResource(R.string.will_guardians_title))
  MelreDorBlockColumn {
    MelreDorNote(stringResource(R.string.will_guardians_note))
    // Shown only when the list is empty; the add button below still appears in that case.
    if (content.guardians.isEmpty()) MelreDorNote(stringResource(R.string.will_guardians_empty), tone = MelreDorTone.Gray)
  }
  content.guardians.forEachIndexed { index, guardian ->
    MelreDorBlockColumn {
      // Keying remember on content and index rebuilds the handler whenever the list changes, so an
      // edit never writes into a stale copy and undoes another change. Each edit replaces only the
      // slot at index in a fresh list.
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
      // Removal goes by position, not by value, so only this entry leaves even when two guardians
      // hold identical fields; later entries shift down one index.
      MelreDorButton(
        text = stringResource(R.string.will_guardian_remove),
        onClick = remember(onChange, content, index) {
          { onChange(content.copy(guardians = content.guardians.filterIndexed { i, _ -> i != index })) }
        },
        variant = MelreDorButtonVariant.Danger,
        enabled = enabled,
      )
    }
  }
  MelreDorBlockColumn {
    // Appending a default guardian at the end leaves existing indexes, and the handlers keyed on
    // them, pointing at the same guardians.
    MelreDorButton(
      text = stringResource(R.string.will_guardian_add),
      onClick = remember(onChange, content) {
        { onChange(content.copy(guardians = content.guardians + WillGuardian())) }
      },
      variant = MelreDorButtonVariant.Secondary,
      enabled = enabled,
    )
  }
}
