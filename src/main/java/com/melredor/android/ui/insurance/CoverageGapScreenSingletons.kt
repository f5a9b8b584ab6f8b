package com.melredor.android.ui.insurance

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import com.melredor.android.R
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorTone

/**
 * Intro note shown at the top of the coverage gap screen.
 */
internal val LIFE_ASSIST_INSURANCE_GAPS_NOTE: @Composable ColumnScope.() -> Unit = {
    MelreDorNote(stringResource(R.string.coverage_gap_intro), tone = MelreDorTone.Blue)
}
