/*
 * Builds the success view for a coverage-gap result: a card with three need/gap rows followed by a
 * gray disclaimer note.
 */
package com.melredor.android.ui.insurance

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import com.melredor.android.R
import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.insurance.CoverageGapResult
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorRowItem
import com.melredor.android.ui.design.MelreDorRowsCard
import com.melredor.android.ui.design.MelreDorTone

/**
 * The result is cast to ApiResult.Success while rendering, so this lambda must only be shown for a
 * success. Each row is built by gapRow, which pairs one method's need with its gap: the dime
 * fields first, then the hlv fields, then the tenX fields.
 */
@Composable
internal fun CoverageGapResultRows(
    result: ApiResult<CoverageGapResult>?,
): @Composable (ColumnScope.() -> Unit) = {

                val r = (result as ApiResult.Success).value
                MelreDorRowsCard(
                    items = listOf<MelreDorRowItem>(
                        gapRow(R.string.coverage_gap_dime, r.dimeNeed, r.dimeGap),
                        gapRow(R.string.coverage_gap_hlv, r.hlvNeed, r.hlvGap),
                        gapRow(R.string.coverage_gap_tenx, r.tenXNeed, r.tenXGap),
                    ),
                )
                MelreDorNote(
                    body = stringResource(R.string.coverage_gap_disclaimer),
                    tone = MelreDorTone.Gray,
                )
    }
