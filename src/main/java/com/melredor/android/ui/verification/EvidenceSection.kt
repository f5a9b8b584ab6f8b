/*
 * Renders the evidence step: an explanatory note, a row of document-type chips, an AI-screening
 * consent toggle and a file-choosing button. Each selection flows back through a small setter
 * callback into a state that the caller owns. The shared busy flag locks the toggle and the button
 * while work is in progress, and the button also shows its loading look then.
 */
package com.melredor.android.ui.verification

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.feature.verification.VerificationDocumentType
import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorButtonVariant
import com.melredor.android.ui.design.MelreDorFilterChipRow
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorToggleCard
import com.melredor.android.ui.design.MelreDorToggleEntry

/** Evidence section: document-type chips, consent toggle and file picker. */
@Composable
internal fun EvidenceSection(
    documentTypes: List<VerificationDocumentType>,
    documentTypeIndex: MutableIntState,
    aiScreeningConsent: MutableState<Boolean>,
    busy: MutableState<Boolean>,
    evidencePicker: ManagedActivityResultLauncher<Array<String>, Uri?>,
) {
    MelreDorNote(body = stringResource(R.string.verification_evidence_body))
    // Labels keep the order of documentTypes, so chip position i stands for documentTypes[i],
    // which is the number documentTypeIndex holds.
    val documentLabels = documentTypes.map { documentTypeLabel(it) }
    // The setter is wrapped in remember so each recomposition passes the same callback instance
    // instead of building a new lambda.
    MelreDorFilterChipRow(
        options = documentLabels,
        selectedIndex = documentTypeIndex.intValue,
        onSelect = remember { DocumentTypeIndexSetter(documentTypeIndex) },
    )
    // The subtitle tells the user that upload works without consent. The toggle is disabled while
    // busy is true, so the choice cannot change during that time.
    MelreDorToggleCard(
        entries = listOf(
            MelreDorToggleEntry(
                title = "Allow AI screening",
                subtitle = "Let MelreDor scan this document to speed up " +
                    "review. You can upload without it.",
                checked = aiScreeningConsent.value,
                enabled = !busy.value,
                onCheckedChange = remember { AiConsentSetter(aiScreeningConsent) },
            ),
        ),
    )
    // While busy is true the button is disabled and shows its loading state, so the picker cannot
    // be launched a second time.
    MelreDorButton(
        stringResource(R.string.verification_choose_file),
        onClick = ChooseFileAction(evidencePicker),
        variant = MelreDorButtonVariant.Secondary,
        enabled = !busy.value,
        loading = busy.value,
    )
}
