/*
 * Builds a column-scoped content lambda that shows a red alert banner with the coverage-gap error
 * title and the failure's message as its body.
 */
package com.melredor.android.ui.insurance

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import com.melredor.android.R
import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.insurance.CoverageGapResult
import com.melredor.android.ui.design.MelreDorBanner
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon

/**
 * The cast runs each time the returned lambda renders, so callers must only show it while result
 * holds an ApiResult.Failure.
 */
@Composable
internal fun CoverageGapErrorBanner(
    result: ApiResult<CoverageGapResult>?,
): @Composable (ColumnScope.() -> Unit) = {
                MelreDorBanner(
                    title = stringResource(R.string.coverage_gap_error_title),
                    body = (result as ApiResult.Failure).message,
                    tone = MelreDorTone.Red,
                    icon = MelreDorIcon.ALERT,
                )
    }
