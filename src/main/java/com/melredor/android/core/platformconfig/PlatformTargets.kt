/*
 * Names the Android platform with a single string constant.
 */
package com.melredor.android.core.platformconfig

object PlatformTargets {
    const val Android = "ANDROID"
}
