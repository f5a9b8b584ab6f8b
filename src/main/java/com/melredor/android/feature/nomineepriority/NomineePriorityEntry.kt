/*
 * One nominee's place in the priority roster: its id, rank and role.
 */
package com.melredor.android.feature.nomineepriority

data class NomineePriorityEntry(
    val nomineeId: String,
    val rank: Int,
    val role: String,
)
