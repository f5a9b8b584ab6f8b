/*
 * Suspending wrapper that hands its failure, offline and corpus states and the three repositories,
 * in the same order, to reload and adds no logic of its own, so it must be called from a
 * coroutine.
 */
package com.melredor.android.ui.search

import androidx.compose.runtime.MutableState

import com.melredor.android.feature.documents.DocumentsRepository
import com.melredor.android.feature.legacy.LegacyObjectRepository
import com.melredor.android.feature.nominees.NomineesRepository

/**
 * Reloads the search corpus from the repositories into the given states.
 */
private suspend fun searchReloadOnLoad(
    failure: MutableState<String?>,
    offline: MutableState<Boolean>,
    corpus: MutableState<SearchCorpus?>,
    legacyObjectRepository: LegacyObjectRepository,
    documentsRepository: DocumentsRepository,
    nomineesRepository: NomineesRepository
) {
    // The states go over as MutableState holders rather than their current values, and the
    // argument order must match reload's parameters.
    reload(failure, offline, corpus, legacyObjectRepository, documentsRepository, nomineesRepository)
}
