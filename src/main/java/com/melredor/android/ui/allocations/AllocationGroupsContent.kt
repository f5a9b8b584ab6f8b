package com.melredor.android.ui.allocations

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource

import com.melredor.android.R
import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.nominees.AllocationDTO
import com.melredor.android.feature.nominees.AllocationGroupDTO
import com.melredor.android.feature.nominees.NomineeResponse
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorRowItem
import com.melredor.android.ui.design.MelreDorRowsCard
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon

/**
 * List every allocation group — or a gray empty-state note — each row showing the group's shares
 * as its subtitle and the total percent, green when it reaches 100% and orange otherwise.
 */
@Composable
internal fun ColumnScope.AllocationGroupsContent(
    loaded: ApiResult<List<AllocationGroupDTO>>,
    nominees: MutableState<List<NomineeResponse>>,
) {
    // Any result other than Success, including a failure, falls back to an empty list, so the gray
    // empty note is shown instead of an error.
    val all = (loaded as? ApiResult.Success)?.value ?: emptyList()
    if (all.isEmpty()) {
        MelreDorNote(stringResource(R.string.allocations_stored_empty), tone = MelreDorTone.Gray)
        return
    }
    // Shares are joined with " · "; the remembered label lambda reads the current nominees.
    val rows = all.map { group ->
        val label = remember { ShareLabel(nominees) }
        // A group with no shares gives an empty subtitle rather than dropping the row.
        val shares = group.shares.joinToString(" · ", transform = label)
        MelreDorRowItem(
            title = group.assetGroup,
            subtitle = shares,
            icon = MelreDorIcon.PIE,
            trailingValue = "${group.totalPercent}%",
            trailingValueTone = if (group.totalPercent == 100) MelreDorTone.Green else MelreDorTone.Orange,
            showChevron = false,
        )
    }
    // All rows go into one card, in the order the groups arrived.
    MelreDorRowsCard(rows)
}
