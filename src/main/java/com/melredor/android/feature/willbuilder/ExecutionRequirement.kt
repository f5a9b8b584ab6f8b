/*
 * One checklist entry, pairing an id with its heading, its question and its reason.
 */
package com.melredor.android.feature.willbuilder

data class ExecutionRequirement(
    val id: ExecutionRequirementId,
    val title: String,
    val question: String,
    val why: String,
)
