/*
 * Shows a card with two tappable rows. Each row writes one FarewellGuide value, VIDEO_WILL or
 * PRIVACY, into the openGuide state that the caller owns and passes in, so the caller decides what
 * that value opens.
 */
package com.melredor.android.ui.farewell

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

import com.melredor.android.ui.design.MelreDorRowItem
import com.melredor.android.ui.design.MelreDorRowsCard
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon

@Composable
internal fun ActionsColumnContent(openGuide: MutableState<FarewellGuide?>) {
    MelreDorRowsCard(
        items = listOf(
            MelreDorRowItem(
                title = "A video is not a will",
                subtitle = "What a message can and cannot do",
                icon = MelreDorIcon.GAVEL,
                tone = MelreDorTone.Orange,
                onClick = remember { { openGuide.value = FarewellGuide.VIDEO_WILL } },
            ),
            MelreDorRowItem(
                title = "Who can see these before then",
                subtitle = "The strongest lock in the product",
                icon = MelreDorIcon.LOCK,
                tone = MelreDorTone.Navy,
                onClick = remember { { openGuide.value = FarewellGuide.PRIVACY } },
            ),
        ),
    )
}
