package com.melredor.android.ui.icons

/** 자주 쓰는 stroke weight token. */
object MelreDorIconStroke {
    /** 기본 stroke weight. */
    const val Default = 1.8f

    /** 강조용 stroke weight. */
    const val Emphasis = 2.0f

    /** 굵은 stroke weight. */
    const val Bold = 2.4f

    /** 비활성 icon 용 stroke weight. */
    const val Inactive = 1.7f
}
