package com.melredor.android.ui.estatedirectives

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import com.melredor.android.ui.design.MelreDorLoadingRow

/**
 * Kept in a top-level val so every caller shares one lambda instance.
 */
private val LoadingAction: @Composable ColumnScope.() -> Unit = { MelreDorLoadingRow() }
