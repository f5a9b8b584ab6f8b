package com.melredor.android.ui.rules

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.feature.rules.ActionType
import com.melredor.android.feature.rules.RuleActionJson
import com.melredor.android.feature.rules.RuleResponse
import com.melredor.android.ui.design.MelreDorPalette
import com.melredor.android.ui.design.MelreDorSpace

// Actions that release something to a recipient. Rules with one of these
// actions show a recipient line and the death-gated notice in the dialog.
private val DEATH_GATED_ACTIONS = setOf(
  ActionType.NOTIFY_NOMINEE,
  ActionType.GRANT_VAULT_ACCESS,
  ActionType.RELEASE_KEY_SHARE,
)

@Composable
private fun RuleDetailDialog(
  rule: RuleResponse,
  onDismiss: () -> Unit,
) {
  val action = RuleActionJson.type(rule.actionJson)
  val target = RuleActionJson.target(rule.actionJson)
  // This one flag drives both the recipient row and the footer notice, so the two always agree
  // about whether the rule releases anything.
  val releasing = action in DEATH_GATED_ACTIONS

  // Tapping outside the dialog and pressing the done button both run onDismiss.
  AlertDialog(
    onDismissRequest = onDismiss,
    title = { Text(stringResource(R.string.rules_detail_title, rule.name)) },
    text = {
      Column {
        DetailRow(
          label = stringResource(R.string.rules_detail_trigger),
          value = humanise(rule.triggerEvent.name),
        )
        DetailRow(
          label = stringResource(R.string.rules_detail_action),
          value = humanise(actionCode(rule.actionJson)).lowercase(),
        )

        // Who receives anything from this rule is stated outright.
        // Rules that release nothing have no recipient line.
        if (releasing) {
          DetailRow(
            label = stringResource(R.string.rules_detail_recipient),
            value = target ?: stringResource(R.string.rules_detail_recipient_unset),
          )
        }

        DetailRow(
          label = stringResource(R.string.rules_detail_order),
          value = stringResource(R.string.rules_detail_order_value, rule.priority),
        )
        DetailRow(
          label = stringResource(R.string.rules_detail_status),
          value = stringResource(label(rule.status)),
        )

        scheduledChangeAt(rule)?.let { at ->
          DetailRow(
            label = stringResource(R.string.rules_detail_takes_effect),
            value = at,
          )
        }

        // Shown only when present. An empty "Only when" row would imply the
        // rule has a condition it does not have.
        rule.conditionJson?.takeIf { it.isNotBlank() }?.let { condition ->
          DetailRow(
            label = "",
            value = stringResource(R.string.rules_only_when, condition),
          )
        }

        Spacer(Modifier.height(MelreDorSpace.M))

        // States whether this rule releases anything, and that release is death-gated.
        Text(
          text =
            stringResource(
              if (releasing) R.string.rules_detail_death_gated else R.string.rules_detail_not_releasing,
            ),
          style = MaterialTheme.typography.bodySmall,
          color = MelreDorPalette.Muted,
        )
      }
    },
    confirmButton = {
      TextButton(onClick = onDismiss) { Text(stringResource(R.string.dialog_done)) }
    },
  )
}

/**
 * Emits straight into the caller's Column, so its spacer and texts stack with the other rows.
 */
@Composable
private fun DetailRow(
  label: String,
  value: String,
) {
  // The gap comes before every row, including the first, so rows stay evenly spaced whichever
  // optional ones are left out.
  Spacer(Modifier.height(MelreDorSpace.Xs))
  // A blank label skips the label line entirely, so the "Only when" row shows just its value with
  // no empty caption above it.
  if (label.isNotBlank()) {
    Text(label, style = MaterialTheme.typography.labelSmall, color = MelreDorPalette.Muted)
  }
  Text(value, style = MaterialTheme.typography.bodyMedium, color = MelreDorPalette.Ink)
}
