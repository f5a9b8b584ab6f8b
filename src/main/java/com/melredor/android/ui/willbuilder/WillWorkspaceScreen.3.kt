package com.melredor.android.ui.willbuilder

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.feature.willbuilder.WillDraftContent
import com.melredor.android.ui.design.MelreDorBlockColumn
import com.melredor.android.ui.design.MelreDorField
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorSectionTitle
import com.melredor.android.ui.icons.MelreDorIcon

/**
 * Stateless: each edit sends a copy of content with one field replaced. The caller must store it
 * and pass it back, since every lambda copies the content from this composition, and a second edit
 * before recomposition would drop the first.
 */
@Composable
private fun TestatorSection(
    content: WillDraftContent,
    enabled: Boolean,
    onChange: (WillDraftContent) -> Unit,
) {
    MelreDorSectionTitle("You")
    MelreDorBlockColumn {
        // Jurisdiction is the only field here that carries helper text.
        MelreDorField(
            label = stringResource(R.string.will_ws_jurisdiction_label),
            value = content.jurisdiction,
            onValueChange = { onChange(content.copy(jurisdiction = it)) },
            helper = stringResource(R.string.will_ws_jurisdiction_helper),
            enabled = enabled,
            leadingIcon = MelreDorIcon.GLOBE,
        )
        MelreDorField(
            label = stringResource(R.string.will_ws_legal_name_label),
            value = content.testatorLegalName,
            onValueChange = { onChange(content.copy(testatorLegalName = it)) },
            enabled = enabled,
            leadingIcon = MelreDorIcon.USER,
        )
        MelreDorField(
            label = stringResource(R.string.will_ws_address_label),
            value = content.testatorAddress,
            onValueChange = { onChange(content.copy(testatorAddress = it)) },
            enabled = enabled,
            leadingIcon = MelreDorIcon.BUILDING,
        )
    }
}

/**
 * Same contract as TestatorSection. The primary and alternate write to separate fields, so editing
 * one leaves the other unchanged.
 */
@Composable
private fun ExecutorSection(
    content: WillDraftContent,
    enabled: Boolean,
    onChange: (WillDraftContent) -> Unit,
) {
    MelreDorSectionTitle("Executor")
    MelreDorBlockColumn {
        MelreDorNote("The person who will carry out your will. Name an alternate in case the first cannot act, and give contact details so they can be reached.")
        // The prefix is all that tells the two otherwise identical field groups apart.
        PersonFields(
            prefix = "Primary",
            person = content.executor,
            enabled = enabled,
            onChange = { onChange(content.copy(executor = it)) },
        )
        PersonFields(
            prefix = "Alternate",
            person = content.alternateExecutor,
            enabled = enabled,
            onChange = { onChange(content.copy(alternateExecutor = it)) },
        )
    }
}
