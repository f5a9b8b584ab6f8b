/*
 * Renders the travel-shield documents section: an orange note when the documents source failed, a
 * green note when nothing is expired or expiring, and otherwise one card row per document. A
 * button that calls onOpenDocuments always follows. The caller passes in the expired and expiring
 * lists already split. The raw documents state is read only to detect a failed load.
 */
package com.melredor.android.ui.security

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.documents.DocumentSummary
import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorButtonVariant
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorRowItem
import com.melredor.android.ui.design.MelreDorRowsCard
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon

@Composable
internal fun ColumnScope.TravelShieldDocumentsBlock(
    expired: List<DocumentSummary>,
    expiring: List<DocumentSummary>,
    onOpenDocuments: () -> Unit,
    documents: MutableState<ApiResult<List<DocumentSummary>>?>,
    today: Long,
) {
    // Failure is checked first, so the failure note shows even when the passed lists are
    // non-empty.
    if (documents.value is ApiResult.Failure) {
        MelreDorNote(stringResource(R.string.travel_shield_source_failed), tone = MelreDorTone.Orange)
    } else if (expired.isEmpty() && expiring.isEmpty()) {
        MelreDorNote(stringResource(R.string.travel_shield_documents_clear), tone = MelreDorTone.Green)
    } else {
        MelreDorRowsCard(
            items = (expired + expiring).map { doc ->
                val days = TravelShieldClock.daysUntil(doc.expiryDate.orEmpty(), today) ?: 0L
                // The day count comes from TravelShieldClock.daysUntil, which receives an empty
                // string when the expiry date is missing; a null result counts as 0. A negative
                // count means the document is past expiry: -3 gives the expired text with 3 and a
                // red tone. A count of 0 or 12 gives the expiring text with that number and an
                // orange tone. Expired rows come first because the lists are concatenated in that
                // order.
                MelreDorRowItem(
                    title = doc.title,
                    subtitle = if (days < 0) stringResource(R.string.travel_shield_doc_expired, -days)
                    else stringResource(R.string.travel_shield_doc_expiring, days),
                    icon = MelreDorIcon.FILE,
                    tone = if (days < 0) MelreDorTone.Red else MelreDorTone.Orange,
                )
            },
        )
    }
    // This sits outside the if chain, so the button shows in all three states, including after a
    // failure.
    MelreDorButton(
        label = stringResource(R.string.travel_shield_open_documents),
        onClick = onOpenDocuments,
        variant = MelreDorButtonVariant.Secondary,
    )
}
