/*
 * Lays out one key-value card per Triple, titled by its first element. Its second and third
 * elements fill the "Before release" and "After" rows, and a fixed encryption note follows the
 * cards.
 */
package com.melredor.android.ui.farewell

import androidx.compose.runtime.Composable

import com.melredor.android.ui.design.MelreDorKeyValueCard
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorTone

@Composable
internal fun PrivacyGuideContent(rows: List<Triple<String, String, String>>) {
    // The destructuring maps each Triple's first, second and third elements to location, before
    // and after, and an empty list leaves only the note.
    rows.forEach { (location, before, after) ->
        MelreDorKeyValueCard(
            rows = listOf(
                "Before release" to before,
                "After" to after,
            ),
            title = location,
        )
    }
    MelreDorNote(
        body = "Records are encrypted. Messages are encrypted to a person and a date, which means even a full release does not open one early.",
        title = "This is the strongest lock in the product",
        tone = MelreDorTone.Blue,
    )
}
