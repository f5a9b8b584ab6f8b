package com.melredor.android.feature.nomineepriority

// Full ordered nominee roster: { order: [ { nomineeId, rank, role } ] }.
data class NomineePriorityList(val order: List<NomineePriorityEntry> = emptyList())
