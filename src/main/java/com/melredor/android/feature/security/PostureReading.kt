package com.melredor.android.feature.security

/** One factor's reading — the factor plus its current [PostureSignal]. */
data class PostureReading(val factor: PostureFactor, val signal: PostureSignal)
