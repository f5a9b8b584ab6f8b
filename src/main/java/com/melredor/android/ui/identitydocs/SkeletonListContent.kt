/*
 * Holds a composable block whose only content is one MelreDorSkeletonList call.
 */
package com.melredor.android.ui.identitydocs

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import com.melredor.android.ui.design.MelreDorSkeletonList

/**
 * The ColumnScope receiver means this block can run only inside column content.
 */
private val skeletonListContent: @Composable ColumnScope.() -> Unit = {
    MelreDorSkeletonList()
}
