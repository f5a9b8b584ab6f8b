/*
 * Chooses one view for the saved-results block from the shared state value each time it composes.
 * Because the value is read during composition, any change to it, such as a load finishing, makes
 * the block compose again and show the matching view.
 */
package com.melredor.android.ui.insurance

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource

import com.melredor.android.R
import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.toolresults.SavedToolResult
import com.melredor.android.ui.design.MelreDorBanner
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorRowItem
import com.melredor.android.ui.design.MelreDorRowsCard
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon

/**
 * Saved tool results of the coverage-gap screen: a loading note, an error banner,
 * an empty note or one row per saved result.
 */
internal class CoverageGapBlockContent(
    private val saved: MutableState<ApiResult<List<SavedToolResult>>?>,
) {
    @Composable
    fun invoke(c: ColumnScope) {
        // Any result variant not matched below falls to the last branch and draws nothing.
        when (val s = saved.value) {
            // Null means no response has arrived yet, so it is shown as loading rather than as
            // empty.
            null -> MelreDorNote(body = stringResource(R.string.state_loading), tone = MelreDorTone.Gray)
            is ApiResult.Failure -> MelreDorBanner(
                title = stringResource(R.string.tool_result_list_error),
                body = s.message,
                tone = MelreDorTone.Red,
                icon = MelreDorIcon.ALERT,
            )

            is ApiResult.Success -> when {
                // Rows drop null fields: a null summary gives an empty title, and toolId "gap"
                // with a null createdAt gives the subtitle "gap" without a separator.
                s.value.isEmpty() -> MelreDorNote(body = stringResource(R.string.tool_result_list_empty), tone = MelreDorTone.Gray)
                else -> MelreDorRowsCard(
                    items = s.value.map { item ->
                        MelreDorRowItem(
                            title = item.resultSummary.orEmpty(),
                            subtitle = listOfNotNull(item.toolId, item.createdAt).joinToString(" · "),
                            icon = MelreDorIcon.CHECK,
                            tone = MelreDorTone.Green,
                        )
                    },
                )
            }

            else -> {}
        }
    }
}
