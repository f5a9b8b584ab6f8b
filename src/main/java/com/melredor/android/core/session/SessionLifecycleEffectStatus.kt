/*
 * The three outcomes SessionLifecycleReport sorts each effect result into.
 */
package com.melredor.android.core.session

enum class SessionLifecycleEffectStatus {
    Applied,
    Deferred,
    Failed,
}
