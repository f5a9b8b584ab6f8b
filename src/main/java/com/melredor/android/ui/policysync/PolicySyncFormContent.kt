/*
 * Renders a vertical form of five text fields for policy details. Each field reads from a
 * caller-owned MutableState and writes every edit back into it, so the caller keeps the entered
 * text and can read it later, for example when building a submit request. Provider and policy
 * number are marked required. Amount, nominee and document are optional.
 */
package com.melredor.android.ui.policysync

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource

import com.melredor.android.R
import com.melredor.android.ui.design.MelreDorField
import com.melredor.android.ui.design.MelreDorSpace
import com.melredor.android.ui.icons.MelreDorIcon

/**
 * The composable keeps no state of its own. Each keystroke replaces the whole string in the passed
 * state, and that change recomposes anything reading it, including this form.
 */
@Composable
internal fun policyForm(
    provider: MutableState<String>,
    policyNumber: MutableState<String>,
    amount: MutableState<String>,
    nominee: MutableState<String>,
    doc: MutableState<String>,
) {
    // The form fills the width with md padding around it. The fields stack top to bottom with m
    // spacing between them and sit left-aligned.
    Column(
        modifier = Modifier.fillMaxWidth().padding(MelreDorSpace.md),
        verticalArrangement = Arrangement.spacedBy(MelreDorSpace.m),
        horizontalAlignment = Alignment.Start,
    ) {
        // This field is required and shows the umbrella icon.
        MelreDorField(
            label = stringResource(R.string.policy_sync_provider_label),
            value = provider.value,
            onValueChange = { provider.value = it },
            required = true,
            leadingIcon = MelreDorIcon.UMBRELLA,
        )
        // This field is required and has no leading icon.
        MelreDorField(
            label = stringResource(R.string.policy_sync_number_label),
            value = policyNumber.value,
            onValueChange = { policyNumber.value = it },
            required = true,
        )
        // The amount text is stored exactly as typed. No numeric parsing or checking happens here.
        MelreDorField(
            label = stringResource(R.string.policy_sync_amount_label),
            value = amount.value,
            onValueChange = { amount.value = it },
        )
        MelreDorField(
            label = stringResource(R.string.policy_sync_nominee_label),
            value = nominee.value,
            onValueChange = { nominee.value = it },
            leadingIcon = MelreDorIcon.USERS,
        )
        MelreDorField(
            label = stringResource(R.string.policy_sync_document_label),
            value = doc.value,
            onValueChange = { doc.value = it },
            leadingIcon = MelreDorIcon.FILE,
        )
    }
}
