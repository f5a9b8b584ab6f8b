package com.melredor.android.ui.legacy

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.melredor.android.R
import com.melredor.android.feature.legacy.LegacyRelationshipRequest
import com.melredor.android.feature.legacy.LegacyRelationshipResponse
import com.melredor.android.feature.legacy.LegacyTaxonomy
import com.melredor.android.ui.design.MelreDorPalette
import com.melredor.android.ui.design.MelreDorTextField
import com.melredor.android.ui.design.MelreDorCard
import com.melredor.android.ui.design.MelreDorPrimaryButton

// Relationship editor of the legacy object links screen. It keeps the editing state for
// the party's share and validity dates and switches between a read-only view and a form
// with save and cancel actions.
@Composable
internal fun LegacyRelationshipEditor(relationship: LegacyRelationshipResponse, partyName: String, enabled: Boolean, onSave: (LegacyRelationshipRequest) -> Unit, onRemove: () -> Unit) {
  // State is keyed on relationship.id, so a different relationship resets the drafts and closes
  // the form. A new value with the same id keeps the old draft. A null field starts as empty text.
  var editing by remember(relationship.id) { mutableStateOf(false) }
  var share by remember(relationship.id) { mutableStateOf(relationship.sharePercent ?: "") }
  var from by remember(relationship.id) { mutableStateOf(relationship.effectiveFrom ?: "") }
  var until by remember(relationship.id) { mutableStateOf(relationship.effectiveTo ?: "") }
  MelreDorCard {
    Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
      Text(partyName, color = MelreDorPalette.ink, fontWeight = FontWeight.SemiBold)
      // This uses the saved share, not the draft. For example, "25" gives " · 25%", and null adds
      // nothing.
      val sharePart = relationship.sharePercent?.let { " · $it%" }.orEmpty()
      Text(
        "${LegacyTaxonomy.humanise(relationship.relationshipType)}$sharePart",
        color = MelreDorPalette.muted, fontSize = 13.sp,
      )
      if (!editing) {
        Row(
          horizontalArrangement = Arrangement.spacedBy(8.dp),
          verticalAlignment = Alignment.Top,
        ) {
          OutlinedButton(onClick = { editing = true }, enabled = enabled) {
            Text(stringResource(R.string.legacy_links_edit))
          }
          TextButton(onClick = onRemove, enabled = enabled) {
            Text(stringResource(R.string.legacy_links_remove), color = MelreDorPalette.danger)
          }
        }
      } else {
        MelreDorTextField(
          value = share,
          onValueChange = { share = it },
          label = stringResource(R.string.legacy_links_share_label),
        )
        MelreDorTextField(
          value = from,
          onValueChange = { from = it },
          label = stringResource(R.string.legacy_links_from_label),
        )
        MelreDorTextField(
          value = until,
          onValueChange = { until = it },
          label = stringResource(R.string.legacy_links_until_label),
        )
        Row(
          horizontalArrangement = Arrangement.spacedBy(8.dp),
          verticalAlignment = Alignment.Top,
        ) {
          // Each blank field is sent as null, and asOfDate is sent as null. Saving does not set
          // editing to false, so the form stays open after onSave.
          MelreDorPrimaryButton(
            text = stringResource(R.string.action_save),
            onClick = {
              onSave(
                relationship.toUpdateRequest(
                  sharePercent = if (editing) share.ifBlank { null } else relationship.sharePercent,
                  effectiveFrom = if (editing) from.ifBlank { null } else relationship.effectiveFrom,
                  effectiveTo = if (editing) until.ifBlank { null } else relationship.effectiveTo,
                  asOfDate = if (editing) null else relationship.asOfDate,
                ),
              )
            },
            modifier = Modifier.weight(1f),
            enabled = enabled,
          )
          // Cancel ignores enabled and keeps the typed drafts. Reopening the form shows them again
          // unless relationship.id changes.
          OutlinedButton(onClick = { editing = false }) {
            Text(stringResource(R.string.action_cancel))
          }
        }
      }
    }
  }
}
