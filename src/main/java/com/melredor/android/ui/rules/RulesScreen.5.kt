/*
 * Renders a Compose form for one rule, keeping name, trigger, action, priority and condition as
 * local state seeded from an optional existing rule. Trigger and action are picked from chip rows
 * built over the enum values, and a summary note restates the current choices as each one changes.
 * On submit, the same edited values fill both a create request and an update request, and the
 * caller decides which to use.
 */
package com.melredor.android.ui.rules

import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import com.melredor.android.R
import com.melredor.android.feature.rules.ActionType
import com.melredor.android.feature.rules.CreateRuleRequest
import com.melredor.android.feature.rules.RuleResponse
import com.melredor.android.feature.rules.TriggerEvent
import com.melredor.android.feature.rules.UpdateRuleRequest
import com.melredor.android.ui.design.MelreDorBlockColumn
import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorButtonVariant
import com.melredor.android.ui.design.MelreDorField
import com.melredor.android.ui.design.MelreDorFilterChipRow
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorSectionTitle
import com.melredor.android.ui.design.MelreDorTone
import java.util.Locale

// Editable form for creating a new rule or changing an existing one.
@Composable
private fun RuleForm(
    existing: RuleResponse?,
    onCancel: () -> Unit,
    onSubmit: (CreateRuleRequest, UpdateRuleRequest) -> Unit,
) {
    // Keying remember on existing resets every field when a different rule is passed in; a null
    // rule starts with a blank name and the defaults below.
    var name by remember(existing) { mutableStateOf(existing?.name ?: "") }
    var trigger by remember(existing) { mutableStateOf(existing?.triggerEvent ?: TriggerEvent.DEATH_VERIFIED) }
    // The elvis covers the whole let, so a null rule or a null parse result both fall back to
    // NOTIFY_NOMINEE.
    var action by remember(existing) { mutableStateOf(existing?.let { parseActionType(it.actionJson) } ?: ActionType.NOTIFY_NOMINEE) }
    // Priority stays as text so partial or empty input can be typed, and it is only turned into a
    // number on submit.
    var priority by remember(existing) { mutableStateOf(existing?.priority?.toString() ?: "0") }
    var condition by remember(existing) { mutableStateOf(existing?.conditionJson ?: "") }

    // Chip positions map straight to enum entries, so the options, selectedIndex and onSelected
    // below must all index this same list.
    val triggers = remember { TriggerEvent.values().toList() }
    val actions = remember { ActionType.values().toList() }

    // The title and the submit label both switch on whether existing is null.
    MelreDorSectionTitle(stringResource(if (existing == null) R.string.rules_form_new_title else R.string.rules_form_edit_title))

    MelreDorBlockColumn {
        MelreDorField(
            label = stringResource(R.string.rules_form_name_label),
            value = name,
            onValueChange = { name = it },
            placeholder = stringResource(R.string.rules_form_name_placeholder),
            singleLine = true,
        )
    }

    MelreDorSectionTitle(stringResource(R.string.rules_form_when))
    MelreDorFilterChipRow(
        options = triggers.map { humanise(it.name) },
        selectedIndex = triggers.indexOf(trigger),
        onSelected = { trigger = triggers[it] },
    )

    MelreDorSectionTitle(stringResource(R.string.rules_form_do))
    MelreDorFilterChipRow(
        options = actions.map { humanise(it.name) },
        selectedIndex = actions.indexOf(action),
        onSelected = { action = actions[it] },
    )

    MelreDorBlockColumn {
        MelreDorField(
            label = stringResource(R.string.rules_form_priority_label),
            value = priority,
            onValueChange = { priority = it },
            helper = stringResource(R.string.rules_form_priority_helper),
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
        )
        MelreDorField(
            label = stringResource(R.string.rules_form_condition_label),
            value = condition,
            onValueChange = { condition = it },
            helper = stringResource(R.string.rules_form_condition_helper),
        )
        // listOfNotNull drops the condition clause when the condition is blank, so the note joins
        // either two or three sentences with spaces.
        MelreDorNote(
            body = listOfNotNull(
                stringResource(R.string.rules_sentence, humanise(trigger.name).lowercase(Locale.ROOT), humanise(action.name).lowercase(Locale.ROOT)),
                condition.takeIf { it.isNotBlank() }?.let { stringResource(R.string.rules_only_when, it) },
                stringResource(R.string.rules_form_cooldown),
            ).joinToString(" "),
            title = stringResource(R.string.rules_form_summary_title),
            tone = MelreDorTone.Orange,
        )
        // The action JSON carries only the type name. Priority text such as "12" becomes 12, while
        // "" or "abc" becomes 0. A blank condition is sent as null, and the update request is
        // built without the trigger. The button stays disabled while the name is blank, including
        // a name of only spaces.
        MelreDorButton(
            text = stringResource(if (existing == null) R.string.rules_form_create else R.string.rules_form_save),
            onClick = {
                val actionJson = "{\"type\":\"${action.name}\"}"
                val parsedPriority = priority.toIntOrNull() ?: 0
                val cond = condition.takeIf { it.isNotBlank() }
                onSubmit(
                    CreateRuleRequest(trigger, actionJson, name, parsedPriority, cond),
                    UpdateRuleRequest(name, actionJson, parsedPriority, cond),
                )
            },
            enabled = name.isNotBlank(),
        )
        // Cancel only calls onCancel and does not reset the field state here.
        MelreDorButton(
            text = stringResource(R.string.action_cancel),
            onClick = onCancel,
            variant = MelreDorButtonVariant.Secondary,
        )
    }
}
