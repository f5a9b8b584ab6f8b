/*
 * Renders one blue-toned design-system note with title and body from string resources; as a
 * ColumnScope extension it is callable only inside a column.
 */
package com.melredor.android.ui.scim

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorTone

/**
 * Blue note telling the user that SCIM groups are read-only here.
 */
@Composable
fun ColumnScope.ScimReadonlyNote() {
    // Named arguments mean the body-before-title order does not change which text fills which
    // slot.
    MelreDorNote(
        body = stringResource(R.string.scim_readonly_body),
        title = stringResource(R.string.scim_readonly_title),
        tone = MelreDorTone.Blue,
    )
}
