package com.melredor.android.ui.search

import com.melredor.android.feature.documents.DocumentSummary
import com.melredor.android.feature.legacy.LegacyObjectResponse
import com.melredor.android.feature.legacy.LegacyTypeDefinitionDto
import com.melredor.android.feature.nominees.NomineeResponse

/**
 * Everything the search screen matches against:
 *  - [records] — the vault's records.
 *  - [definitions] — the record type definitions.
 *  - [documents] / [people] — document summaries and nominees.
 *
 * [loadedAnything] and [partial] describe how much of the corpus could be loaded.
 * [isEmpty] ignores [definitions]: type definitions alone give nothing to show.
 */
internal class SearchCorpus(
    val records: List<LegacyObjectResponse> = emptyList(),
    val definitions: List<LegacyTypeDefinitionDto> = emptyList(),
    val documents: List<DocumentSummary> = emptyList(),
    val people: List<NomineeResponse> = emptyList(),
    val loadedAnything: Boolean = false,
    val partial: Boolean = false,
) {
    /**
     * Neither loadedAnything nor partial is consulted here, so a corpus that failed to load and
     * one that loaded with nothing both report empty; only loadedAnything tells them apart.
     */
    val isEmpty: Boolean get() = records.isEmpty() && documents.isEmpty() && people.isEmpty()
}
