/*
 * Four nullable strings default to null; the `at` value stays unparsed text.
 */
package com.melredor.android.feature.portal

data class WorkflowStep(
    val key: String? = null,
    val label: String? = null,
    val status: String? = null,
    val at: String? = null,
)
