/*
 * Shows the wordmark centred on the canvas colour, fades it in and then springs it from 92% to
 * full size, holds it briefly, and then calls onFinished. With reduced motion on, both values jump
 * to their end state and only the hold remains.
 */
package com.melredor.android.ui.design

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.LinearOutSlowInEasing
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.scale
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.melredor.android.R
import kotlinx.coroutines.delay

/** Brief branded launch splash — no spinner (reduce-motion aware). */
@Composable
fun MelreDorSplash(onFinished: () -> Unit) {
  // Starts fully transparent; remember keeps this across recompositions, so a recomposition does
  // not restart the fade.
  val alpha = remember { Animatable(0f) }
  val scale = remember { Animatable(0.92f) }
  val reduced = melreDorReducedMotion()

  // Keyed on reduced, so if that setting changes, the running effect is cancelled and restarted,
  // and the hold and onFinished start over.
  LaunchedEffect(reduced) {
    if (reduced) {
      alpha.snapTo(1f)
      scale.snapTo(1f)
    } else {
      // animateTo suspends until it finishes, so the scale stays at 0.92 for the whole 520 ms fade
      // and only settles afterwards.
      launchFade(alpha)
      settle(scale)
    }
    // The hold counts from the end of the animations, so a reduced-motion splash lasts about 420
    // ms in total.
    delay(SplashHoldMillis)
    onFinished()
  }

  Box(
      modifier = Modifier.fillMaxSize().background(MelreDorPalette.Canvas),
      contentAlignment = Alignment.Center,
  ) {
    Image(
        painter = painterResource(R.drawable.melredor_wordmark),
        contentDescription = stringResource(R.string.app_name),
        modifier =
            Modifier.fillMaxWidth(0.78f)
                .padding(horizontal = MelreDorSpace.xxl, vertical = 0.dp)
                .alpha(alpha.value)
                .scale(scale.value),
        contentScale = ContentScale.Fit,
    )
  }
}

private suspend fun launchFade(alpha: Animatable<Float, *>) {
  alpha.animateTo(1f, animationSpec = tween(durationMillis = SplashFadeMillis, easing = LinearOutSlowInEasing))
}

private suspend fun settle(scale: Animatable<Float, *>) {
  // A spring has no fixed duration, and its low-bouncy damping lets the scale overshoot 1 slightly
  // before it settles.
  scale.animateTo(1f, animationSpec = spring(dampingRatio = Spring.DampingRatioLowBouncy, stiffness = Spring.StiffnessLow))
}

private const val SplashFadeMillis: Int = 520
private const val SplashHoldMillis: Long = 420L
