/*
 * Shows, inside a column, one status note about the verified contacts and then a button that opens
 * the nominees screen. The note picks the first matching case: a failed load, no verified
 * contacts, or a count of ready contacts.
 */
package com.melredor.android.ui.security

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.nominees.NomineeResponse
import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorButtonVariant
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorTone

@Composable
internal fun ColumnScope.TravelShieldContentBlock(verifiedContacts: List<NomineeResponse>, onOpenNominees: () -> Unit, nominees: ApiResult<List<NomineeResponse>>?) {
    // Failure is checked first, so a failed load shows the orange note even when verifiedContacts
    // is non-empty; a null nominees value falls through to the other cases.
    if (nominees is ApiResult.Failure) {
        MelreDorNote(body = stringResource(R.string.travel_shield_source_failed), tone = MelreDorTone.Orange)
    } else if (verifiedContacts.isEmpty()) {
        MelreDorNote(body = stringResource(R.string.travel_shield_contacts_none), tone = MelreDorTone.Red)
    } else {
        // The list size fills the string's format argument, so three contacts show a count of 3.
        MelreDorNote(body = stringResource(R.string.travel_shield_contacts_ready, verifiedContacts.size), tone = MelreDorTone.Green)
    }
    // The button sits outside the if chain, so it shows in every case.
    MelreDorButton(label = stringResource(R.string.travel_shield_open_nominees), onClick = onOpenNominees, variant = MelreDorButtonVariant.Secondary)
}
