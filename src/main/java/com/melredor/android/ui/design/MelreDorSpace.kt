package com.melredor.android.ui.design

import androidx.compose.ui.unit.dp

/**
 * The spacing scale.
 */
object MelreDorSpace {
    /**
     * The named values below repeat 16, 14, 18 and 12dp as separate literals, so editing this
     * scale does not change them.
     */
    val xxs = 2.dp
    val xs = 4.dp
    val s = 8.dp
    val sm = 10.dp
    val m = 12.dp
    val md = 14.dp
    val l = 16.dp
    val lg = 18.dp
    val xl = 20.dp
    val xxl = 26.dp

    /** Horizontal screen gutter. */
    val screen = 16.dp

    /** Card inner padding. */
    val cardPadding = 14.dp

    /** Large card / detail panel inner padding. */
    val cardPaddingLarge = 18.dp

    /** Vertical gap between stacked blocks on a screen. */
    val blockGap = 16.dp

    /** Gap between stacked cards. */
    val cardGap = 18.dp

    /** Grid gap. */
    val gridGap = 12.dp

    /**
     * Capitalised names some screens read; each equals its lower-case step. On the JVM both would
     * be getX, so these getters carry their own names.
     */
    @get:JvmName("getXxsAlias")
    val Xxs = xxs
    @get:JvmName("getXsAlias")
    val Xs = xs
    @get:JvmName("getSAlias")
    val S = s
    @get:JvmName("getSmAlias")
    val Sm = sm
    @get:JvmName("getMAlias")
    val M = m
    @get:JvmName("getMdAlias")
    val Md = md
    @get:JvmName("getLAlias")
    val L = l
}
