/*
 * One titled guide with an optional intro and a list of steps.
 */
package com.melredor.android.feature.afterloss

data class AfterLossGuide(
    val title: String,
    val intro: String?,
    val steps: List<AfterLossGuideStep>,
)
