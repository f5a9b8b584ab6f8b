package com.melredor.android.feature.nomineepriority

/** A single `{ nomineeId, rank }` pair within a [NomineeRankList] — the unit of a re-ranking. */
data class NomineeRankItem(
    val nomineeId: String,
    val rank: Int,
)
