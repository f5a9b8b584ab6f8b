/*
 * Renders a card with a single gold, key-icon row whose tap hands control straight to the supplied
 * callback.
 */
package com.melredor.android.ui.afterloss

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import com.melredor.android.ui.design.MelreDorRowItem
import com.melredor.android.ui.design.MelreDorRowsCard
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon

/**
 * The callback becomes the row's onClick unchanged, so what opening released keys does is decided
 * entirely by whoever builds this block.
 */
internal class AfterLossOpenKeysBlock(private val onOpenReleasedKeys: () -> Unit) {
    @Composable
    operator fun ColumnScope.invoke() {
        MelreDorRowsCard(
            listOf(
                MelreDorRowItem(
                    title = "Open released keys",
                    subtitle = "Anything released to you opens here. Opening it changes nothing else in your plan.",
                    icon = MelreDorIcon.KEY,
                    tone = MelreDorTone.Gold,
                    onClick = onOpenReleasedKeys
                )
            )
        )
    }
}
