/*
 * Defines shared motion values: durations, one easing curve, a reduced-motion check and matching
 * enter and exit transitions. Callers pass the result of melreDorReducedMotion into melreDorEnter
 * and melreDorExit. A true result turns both transitions into None.
 */
package com.melredor.android.ui.design

import android.provider.Settings
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.core.CubicBezierEasing
import androidx.compose.animation.core.Easing
import androidx.compose.animation.core.tween
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext

object MelreDorMotion {
    /**
     * Durations are in milliseconds as passed to tween; only BASE is used in this file.
     */
    const val BASE = 200
    const val FAST = 120
    const val SLOW = 320
}

val MelreDorEasing: Easing = CubicBezierEasing(0.2f, 0f, 0f, 1f)

@Composable
fun melreDorReducedMotion(): Boolean {
    val resolver = LocalContext.current.contentResolver
    // The value is remembered per resolver, so a settings change made while this stays composed is
    // not read again. An unset value defaults to 1f, so only an explicit scale of 0 counts as
    // reduced.
    return remember(resolver) {
        Settings.Global.getFloat(
            resolver,
            Settings.Global.ANIMATOR_DURATION_SCALE,
            1f,
        ) == 0f
    }
}

fun melreDorEnter(reduced: Boolean): EnterTransition =
    if (reduced) {
        EnterTransition.None
    } else {
        // Content slides in from a twelfth of its width to the right. For example, a width of 360
        // px starts 30 px right.
        fadeIn(tween(MelreDorMotion.BASE, easing = MelreDorEasing)) +
            slideInHorizontally(tween(MelreDorMotion.BASE, easing = MelreDorEasing)) { it / 12 }
    }

fun melreDorExit(reduced: Boolean): ExitTransition =
    if (reduced) {
        ExitTransition.None
    } else {
        fadeOut(tween(MelreDorMotion.BASE, easing = MelreDorEasing)) +
            slideOutHorizontally(tween(MelreDorMotion.BASE, easing = MelreDorEasing)) { -it / 12 }
    }
