/*
 * Renders a loaded directives state inside the caller's column.
 */
package com.melredor.android.ui.estatedirectives

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import com.melredor.android.feature.estatedirectives.EstateDirectivesState

@Composable
internal fun ColumnScope.EstateDirectivesColumnContent(
    current: EstateDirectivesState.Content,
) {
    // Emits one DirectiveRow per directive in list order; an empty list draws nothing.
    current.directives.forEach { directive ->
        DirectiveRow(directive)
    }
}
