/*
 * Holds three executor type codes for the string executorType fields.
 */
package com.melredor.android.feature.executor

val EXECUTOR_TYPES = listOf("INDIVIDUAL", "LAW_FIRM", "INSTITUTION")
