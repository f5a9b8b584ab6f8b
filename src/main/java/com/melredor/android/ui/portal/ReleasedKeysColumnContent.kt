/*
 * Renders the body of the released-keys screen. It shows an intro note and an optional
 * superseded-keys banner, and then, only when usable keys exist, a count card, an available-keys
 * banner, the code entry and an unlock button. The caller owns the release code, the unlocking
 * flag and the results state. The button passes all three states to releasedKeysUnlockClick, and
 * the unlock writes its results back into that state.
 */
package com.melredor.android.ui.portal

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.feature.portal.ReleasedKeyDTO
import com.melredor.android.feature.portal.ReleasedKeyResult
import com.melredor.android.ui.design.MelreDorBanner
import com.melredor.android.ui.design.MelreDorBlockCard
import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorHeroCard
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon
import kotlinx.coroutines.CoroutineScope

@Composable
internal fun ColumnScope.ReleasedKeysColumnContent(
    superseded: List<ReleasedKeyDTO>,
    usable: List<ReleasedKeyDTO>,
    releaseCode: MutableState<String>,
    unlocking: MutableState<Boolean>,
    scope: CoroutineScope,
    results: MutableState<List<ReleasedKeyResult>>,
) {
    MelreDorNote(
        body = stringResource(R.string.released_keys_intro),
        tone = MelreDorTone.Blue,
    )

    // Lists the superseded keys; hidden when nothing was superseded.
    if (superseded.isNotEmpty()) {
        MelreDorBanner(
            title = stringResource(
                R.string.released_keys_superseded_notice,
                superseded.joinToString(", ") { it.category.supersededKeyLabel() },
            ),
            tone = MelreDorTone.Orange,
            icon = MelreDorIcon.LOCK,
        )
    }

    // With no usable keys the function returns early, so the count card, the code entry and the
    // unlock button are never shown.
    if (usable.isEmpty()) {
        MelreDorBanner(
            title = stringResource(R.string.released_keys_none_yet),
            tone = MelreDorTone.Gray,
            icon = MelreDorIcon.KEY,
        )
        return
    }

    // The value is the number of usable keys; for example, three usable keys show 3.
    MelreDorHeroCard(
        label = "Released to you",
        value = usable.size.toString(),
        badge = "Ready to unlock" to MelreDorTone.Green,
    )

    MelreDorBanner(
        title = stringResource(
            R.string.released_keys_available,
            usable.joinToString(", ") { it.category.availableKeyLabel() },
        ),
        tone = MelreDorTone.Green,
        icon = MelreDorIcon.KEY,
    )

    // The code entry gets the same releaseCode state that the button's enabled check and the
    // unlock read.
    MelreDorBlockCard {
        ReleasedCodeEntry(releaseCode = releaseCode)
    }

    // The button is enabled only while no unlock is running and the code is not blank. A code of
    // only spaces keeps it disabled, and a second tap during an unlock cannot start another.
    MelreDorButton(
        label = stringResource(R.string.released_keys_unlock),
        onClick = releasedKeysUnlockClick(scope, unlocking, usable, releaseCode, results),
        enabled = !unlocking.value && releaseCode.value.isNotBlank(),
        loading = unlocking.value,
        modifier = Modifier.testTag("releasedkeys.unlock"),
    )
}
