/*
 * Turns a ReadinessResult into a card of rows, one MelreDorRowItem per dimension in list order.
 * Each dimension's evaluable flag chooses its title, tone and trailing text. The invoke operator
 * is composable, so it must run inside composition because stringResource is read there.
 */
package com.melredor.android.ui.readiness

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.feature.readiness.ReadinessResult
import com.melredor.android.ui.design.MelreDorRowItem
import com.melredor.android.ui.design.MelreDorRowsCard
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon

/** One row per readiness dimension of the result, showing its score or a dash when not evaluable. */
internal class ProtectionReadinessDimensionsContent(private val result: ReadinessResult) {
    @Composable
    operator fun invoke(columnScope: ColumnScope) {
        // Evaluable dimensions show their label with blue tone, while the others swap the label
        // for the unavailable string and turn gray; both keep the detail subtitle.
        val dimensionTone =
            result.dimensions.map { dim ->
                MelreDorRowItem(
                    title = if (dim.evaluable) dim.label else stringResource(R.string.readiness_unavailable),
                    subtitle = dim.detail,
                    icon = MelreDorIcon.SHIELD,
                    tone = if (dim.evaluable) MelreDorTone.Blue else MelreDorTone.Gray,
                    trailingValue = if (dim.evaluable) {
                        // The score fills the argument of readiness_percent, so that format string
                        // decides how the score appears.
                        stringResource(R.string.readiness_percent, dim.score)
                    } else {
                        stringResource(R.string.readiness_dash)
                    },
                    trailingValueTone = if (dim.evaluable) {
                        // The trailing colour comes from gradeTone on the score, and only
                        // evaluable rows take it.
                        gradeTone(dim.score)
                    } else {
                        MelreDorTone.Gray
                    },
                )
            }
        MelreDorRowsCard(dimensionTone)
    }
}
