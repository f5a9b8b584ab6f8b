/*
 * Carries a task's status and notes; both default to null.
 */
package com.melredor.android.feature.afterloss

data class AfterLossTaskUpdate(val status: String? = null, val notes: String? = null)
