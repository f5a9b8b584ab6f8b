/*
 * Renders the claim's document-type text field above an attach button. The field writes straight
 * into the caller-owned docType state. The button wraps the caller's picker launcher in
 * LaunchPickerAction, which opens the system picker for PDF, image and plain-text files. Both
 * controls read content.working: while it is true, the field is disabled and the button is
 * disabled and shows loading. The picked Uri reaches whatever callback the launcher was registered
 * with, not this composable.
 */
package com.melredor.android.ui.portal

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource

import com.melredor.android.R
import com.melredor.android.feature.portal.PortalClaimDetailContent
import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorButtonVariant
import com.melredor.android.ui.design.MelreDorField
import com.melredor.android.ui.design.MelreDorSpace
import com.melredor.android.ui.icons.MelreDorIcon

/**
 * Belge türü alanı ve dosya ekleme butonu; işlem sürerken ikisi de pasif.
 */
@Composable
internal fun PortalClaimDocFields(
    content: PortalClaimDetailContent,
    docType: MutableState<String>,
    picker: ManagedActivityResultLauncher<Array<String>, Uri?>,
) {
    Column(
        modifier = Modifier.fillMaxWidth().padding(MelreDorSpace.md),
        verticalArrangement = Arrangement.spacedBy(MelreDorSpace.m),
        horizontalAlignment = Alignment.Start,
    ) {
        // Because remember has no keys, one onValueChange lambda is kept across recompositions,
        // bound to the docType instance seen at first composition.
        MelreDorField(
            label = stringResource(R.string.portal_claim_doc_type_label),
            value = docType.value,
            onValueChange = remember<(String) -> Unit> { { newValue -> docType.value = newValue } },
            helper = stringResource(R.string.portal_claim_doc_type_helper),
            enabled = !content.working,
            leadingIcon = MelreDorIcon.FILE,
        )
        // A fresh LaunchPickerAction is built on every recomposition, but it only wraps the
        // launcher, so each tap launches with the same three MIME types.
        MelreDorButton(
            label = stringResource(R.string.portal_claim_attach_action),
            onClick = LaunchPickerAction(picker),
            variant = MelreDorButtonVariant.Secondary,
            enabled = !content.working,
            loading = content.working,
        )
    }
}
