/*
 * Enumerates four button variants, with ordinals following the declared order from Primary.
 */
package com.melredor.android.ui.design

enum class MelreDorButtonVariant { Primary, Secondary, Ghost, Danger }
