package com.melredor.android.feature.security

/** The strength summary Security Center renders, derived from the
 * count of enabled factors only. */
enum class PostureBand { Strong, Fair, AtRisk }
