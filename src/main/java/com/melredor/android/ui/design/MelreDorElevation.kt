/*
 * Three elevation steps, in dp, rising from 2 to 16.
 */
package com.melredor.android.ui.design

import androidx.compose.ui.unit.dp

object MelreDorElevation {
    val e1 = 2.dp
    val e2 = 8.dp
    val e3 = 16.dp
}
