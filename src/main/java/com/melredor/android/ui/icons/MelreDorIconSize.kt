package com.melredor.android.ui.icons

import androidx.compose.ui.unit.dp

/**
 * 자주 쓰는 icon size token.
 */
object MelreDorIconSize {
    /** checkbox 안 icon. */
    val InCheckbox = 16.dp

    /** row chevron. */
    val RowChevron = 18.dp

    /** 기본 icon size. */
    val Default = 20.dp

    /** action icon. */
    val Action = 22.dp

    /** back button icon. */
    val Back = 24.dp

    /** 서류 thumbnail icon. */
    val DocumentThumb = 26.dp

    /** 상태 표시 icon. */
    val Status = 52.dp
}
