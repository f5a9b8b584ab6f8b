/*
 * Turns caller-supplied (icon, label, route) triples into one rows card of Blue rows, passing each
 * row's route to onNavigate on click, without a subtitle argument.
 */
package com.melredor.android.ui.dashboard

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import com.melredor.android.ui.design.MelreDorRowItem
import com.melredor.android.ui.design.MelreDorRowsCard
import com.melredor.android.ui.icons.MelreDorIcon

/** Builds a card with one navigation row per (icon, label, route) section. */
internal fun DashboardSectionsContent(
    sections: List<Triple<MelreDorIcon, String, String>>,
    onNavigate: (String) -> Unit,
): @Composable ColumnScope.() -> Unit {
    // remember runs once per section inside map, so its slot follows list position; keying on
    // route renews a handler when a different route lands there.
    return {
        // An empty sections list passes an empty item list to the card.
        MelreDorRowsCard(
            sections.map { (icon, label, route) ->
                MelreDorRowItem(
                    title = label,
                    icon = icon,
                    tone = com.melredor.android.ui.design.MelreDorTone.Blue,
                    onClick = remember(onNavigate, route) { { onNavigate(route) } },
                )
            },
        )
    }
}
