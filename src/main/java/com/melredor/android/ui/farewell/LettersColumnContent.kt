/*
 * Shows the farewell letters: an empty-state banner built from string resources when there are
 * none, and otherwise a count card, one block card per letter and a closing encryption note. The
 * scope and view model are only passed through to each letter's row block.
 */
package com.melredor.android.ui.farewell

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import com.melredor.android.R
import com.melredor.android.feature.farewell.FarewellRow
import com.melredor.android.feature.farewell.FarewellViewModel
import com.melredor.android.ui.design.MelreDorBanner
import com.melredor.android.ui.design.MelreDorBlockCard
import com.melredor.android.ui.design.MelreDorHeroCard
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
internal fun LettersColumnContent(
    letters: List<FarewellRow>,
    scope: CoroutineScope,
    viewModel: FarewellViewModel,
) {
    // With no letters only the banner appears, and both the count card and the note are skipped.
    if (letters.isEmpty()) {
        MelreDorBanner(
            title = stringResource(R.string.farewell_empty_title),
            body = stringResource(R.string.farewell_empty_detail),
            icon = MelreDorIcon.MAIL,
            tone = MelreDorTone.Blue,
        )
    } else {
        // The value is the list size as text, so three letters show "3".
        MelreDorHeroCard(
            label = "Letters waiting",
            value = letters.size.toString(),
            subtitle = "Leave a final message for someone you love, delivered when the time comes.",
        )

        // Each row's delete button captures its own letter.id, so a tap acts only on that row's
        // letter, launched in the caller's scope.
        letters.forEach { letter ->
            MelreDorBlockCard {
                // FarewellRowBlock returns a function, and the trailing () calls it at once, so
                // its content is drawn inside this block card.
                FarewellRowBlock(letter, scope, viewModel)()
            }
        }

        // The note is inside the non-empty branch, so it appears only below a list that has at
        // least one letter.
        MelreDorNote(
            body = "Messages are encrypted with your key. MelreDor staff can never open them.",
            title = "Only you can read these before release",
            tone = MelreDorTone.Blue,
        )
    }
}
