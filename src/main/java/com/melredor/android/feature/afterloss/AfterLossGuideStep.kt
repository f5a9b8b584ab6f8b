/*
 * One guide step, with a required label and an optional description.
 */
package com.melredor.android.feature.afterloss

data class AfterLossGuideStep(
    val label: String,
    val description: String?,
)
