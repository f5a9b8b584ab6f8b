/*
 * Draws the top of the allocations screen: an intro note, a chip row for picking an asset group,
 * and an optional status banner. The caller owns all three states and passes them in. Picking a
 * chip stores the new index and clears the notice, so a banner left from an earlier save never
 * sits above a different group. The banner's colour and icon both follow the one error flag.
 */
package com.melredor.android.ui.allocations

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.feature.nominees.AllocationsRepository
import com.melredor.android.ui.design.MelreDorBanner
import com.melredor.android.ui.design.MelreDorFilterChipRow
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon

internal class AllocationsIntroContent(
    private val groupIndexState: MutableState<Int>,
    private val noticeState: MutableState<String?>,
    private val noticeIsErrorState: MutableState<Boolean>,
) {
    /**
     * The caller passes its ColumnScope in, so these items are laid out inside the caller's
     * Column.
     */
    @Composable
    operator fun invoke(scope: ColumnScope) {
        with(scope) {
            MelreDorNote(stringResource(R.string.allocations_intro), tone = MelreDorTone.Blue)
            MelreDorFilterChipRow(
                options = AllocationsRepository.ASSET_GROUPS,
                selectedIndex = groupIndexState.value,
                onSelect = {
                    groupIndexState.value = it
                    noticeState.value = null
                }
            )
            // The banner appears only while the notice is non-null. Red with an alert icon means
            // an error, and green with a check means success.
            noticeState.value?.let { message ->
                MelreDorBanner(
                    title = message,
                    tone = if (noticeIsErrorState.value) {
                        MelreDorTone.Red
                    } else {
                        MelreDorTone.Green
                    },
                    icon = if (noticeIsErrorState.value) {
                        MelreDorIcon.ALERT
                    } else {
                        MelreDorIcon.CHECK
                    }
                )
            }
        }
    }
}
