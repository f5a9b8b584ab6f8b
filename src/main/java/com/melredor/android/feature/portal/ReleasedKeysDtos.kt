/*
 * Marks a released key as superseded only when its released flag equals false.
 */
package com.melredor.android.feature.portal

fun ReleasedKeyDTO.isSuperseded(): Boolean = released == false
