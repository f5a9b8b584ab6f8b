package com.melredor.android.ui.design

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.unit.dp

// The corner radius of every surface and control, from the small chip up to the sheet.
// Per-corner shapes (a sheet's rounded top, a header's rounded bottom) are their own named member.
object MelreDorRadius {
    /**
     * Uniform radii rise in steps from 4 dp to 14 dp.
     */
    val chip: RoundedCornerShape = RoundedCornerShape(4.dp)
    val codeBox: RoundedCornerShape = RoundedCornerShape(6.dp)
    val control: RoundedCornerShape = RoundedCornerShape(8.dp)
    val surfaceSm: RoundedCornerShape = RoundedCornerShape(10.dp)
    val surface: RoundedCornerShape = RoundedCornerShape(12.dp)
    val surfaceLg: RoundedCornerShape = RoundedCornerShape(14.dp)
    /**
     * Corners not named default to zero, so the sheet's bottom edge is square.
     */
    val sheet: RoundedCornerShape = RoundedCornerShape(topStart = 20.dp, topEnd = 20.dp)
    /**
     * Likewise, only the header's bottom corners are rounded.
     */
    val header: RoundedCornerShape = RoundedCornerShape(bottomStart = 22.dp, bottomEnd = 22.dp)
}
