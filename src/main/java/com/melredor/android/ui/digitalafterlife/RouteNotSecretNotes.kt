package com.melredor.android.ui.digitalafterlife

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import com.melredor.android.ui.design.MelreDorNote

/**
 * None of these three notes passes a tone, so each uses MelreDorNote's default. They stack in this
 * order inside the column.
 */
@Composable
fun ColumnScope.RouteNotSecretNotes() {
    MelreDorNote(
        title = "A stored password is a stored liability",
        body = "It can be stolen, and sharing it breaks the provider's terms, which can void the account entirely.",
    )
    MelreDorNote(
        title = "We record the route, not the secret",
        body = "Which provider, which recovery method, which trusted contact. Enough for your family to succeed legitimately.",
    )
    MelreDorNote(
        title = "Set the provider's own tool first",
        body = "Google and Apple both have a legacy-contact feature. Using theirs is always stronger than any workaround.",
    )
}
