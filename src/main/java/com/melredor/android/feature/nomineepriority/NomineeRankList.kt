package com.melredor.android.feature.nomineepriority

/** Body of an order update: every nominee with its new rank. */
data class NomineeRankList(
    val order: List<NomineeRankItem>,
)
