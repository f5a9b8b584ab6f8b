/*
 * Defines fixed accent swatches as Compose colours, created once on first access of the object.
 */
package com.melredor.android.ui.design

import androidx.compose.ui.graphics.Color

/**
 * Preset accent colour swatches.
 */
object MelreDorAccent {
  /**
   * Literals are 0xAARRGGBB; the leading FF makes every swatch fully opaque.
   */
  val Navy = Color(0xFF1E4A8A)
  val Indigo = Color(0xFF4F46E5)
  val Violet = Color(0xFF7C3AED)
  val Blue = Color(0xFF2563EB)
  val Amber = Color(0xFFD97706)
  val Rose = Color(0xFFE11D48)
  val Green = Color(0xFF059669)
  val Cyan = Color(0xFF0891B2)
  val Pink = Color(0xFFDB2777)
  val Orange = Color(0xFFEA580C)
  val Slate = Color(0xFF475569)
  val Gold = Color(0xFFC7973F)
}
