package com.melredor.android.feature.security

/**
 * Whether a guard is currently present — with a third state,
 * [Unknown], for a signal that couldn't be read. [Unknown] feeds
 * [SecurityPosture.degraded] rather than counting as enabled.
 */
enum class PostureSignal { Enabled, Disabled, Unknown }
