/*
 * An action renders only when its model is non-null and a click handler exists.
 */
package com.melredor.android.core.design

fun MelreDorActionModel?.isRenderableAction(hasClickHandler: Boolean): Boolean =
    this != null && hasClickHandler
