/*
 * Loads records, their type definitions, documents and people through the top-level reload, which
 * writes into MutableState holders that the screen remembers. The loaded corpus is then filtered
 * in memory on every composition. Record titles are first decrypted with the vault key, keyed by
 * record id, and each list is then matched against the lowercased query. The filter chips decide
 * which sections render and which matches are counted. The failure, offline and corpus states pick
 * the scaffold state, and reload clears all three before it loads, so every retry passes back
 * through Loading.
 */
package com.melredor.android.ui.search

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.core.network.ApiResult
import com.melredor.android.core.network.isOffline
import com.melredor.android.feature.documents.DocumentMetadataSearch
import com.melredor.android.feature.documents.DocumentsRepository
import com.melredor.android.feature.legacy.LegacyObjectRepository
import com.melredor.android.feature.legacy.LegacyObjectResponse
import com.melredor.android.feature.nominees.NomineeResponse
import com.melredor.android.feature.nominees.NomineesRepository
import com.melredor.android.ui.design.MelreDorBlockColumn
import com.melredor.android.ui.design.MelreDorFilterChipRow
import com.melredor.android.ui.design.MelreDorScreenScaffold
import com.melredor.android.ui.design.MelreDorScreenState
import com.melredor.android.ui.design.MelreDorSearchField
import com.melredor.android.ui.design.MelreDorSectionTitle
import com.melredor.android.ui.legacy.decryptOrLocked
import com.melredor.android.ui.vault.rememberVaultDek
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Searches records, documents and people on-device. Record titles are stored
 * encrypted, so they are decrypted locally before being matched together with
 * the record metadata.
 */
@Composable
fun SearchScreen(
    legacyObjectRepository: LegacyObjectRepository,
    documentsRepository: DocumentsRepository,
    nomineesRepository: NomineesRepository,
    onOpenRecords: () -> Unit = {},
    onOpenDocuments: () -> Unit = {},
    onOpenPeople: () -> Unit = {},
) {
    // Retry callbacks are not suspending, so the reload they trigger is launched in this
    // composition-bound scope.
    val scope = rememberCoroutineScope()
    val dek = rememberVaultDek()

    // The MutableState objects are kept alongside the delegated values because reload and the
    // child composables receive the holders themselves and write through them.
    val corpusState = remember { mutableStateOf<SearchCorpus?>(null) }
    val corpus by corpusState
    val failureState = remember { mutableStateOf<String?>(null) }
    val failure by failureState
    val queryState = remember { mutableStateOf("") }
    var query by queryState
    val filterState = remember { mutableStateOf(FILTER_ALL) }
    var filter by filterState
    val offlineState = remember { mutableStateOf(false) }
    val offlineFail by offlineState

    suspend fun reload() {
        // The qualified name resolves to the top-level reload with its six parameters, not this
        // local wrapper.
        com.melredor.android.ui.search.reload(
            failureState, offlineState, corpusState, legacyObjectRepository, documentsRepository, nomineesRepository,
        )
    }

    // Keyed on Unit, this runs once when the screen enters composition; after that, loads only
    // happen through onRetry.
    LaunchedEffect(Unit) { reload() }

    // Decrypt each record title with the key category of its type definition.
    val titles =
        remember(corpus, dek) {
            val out = mutableMapOf<String, String>()
            for (record in corpus?.records.orEmpty()) {
                // This takes the first definition with the same typeKey; with no match, or if
                // definitions failed to load, a null key category is passed.
                val definition =
                    corpus?.definitions.orEmpty().firstOrNull { it.typeKey == record.typeKey }
                out[record.id] = decryptOrLocked(record.encryptedTitle, dek, definition?.keyCategory)
            }
            out
        }

    // Haystacks are lowercased too, so matching is a case-insensitive substring test; for example,
    // the query " Pass " becomes "pass" and matches a title "Passport", while a blank query
    // matches everything.
    val needle = query.trim().lowercase()
    val matchedRecords =
        corpus?.records.orEmpty().filter { record ->
            needle.isEmpty() || recordHaystack(record, titles[record.id]).contains(needle)
        }
    // Unlike records and people, documents get the raw, untrimmed query.
    val matchedDocuments = DocumentMetadataSearch.search(query, corpus?.documents.orEmpty())
    val matchedPeople =
        corpus?.people.orEmpty().filter { person ->
            needle.isEmpty() || peopleHaystack(person).contains(needle)
        }

    // The filter is a chip index in the label order used below: 0 All, 1 Records, 2 Documents, 3
    // People.
    val showRecords = filter == FILTER_ALL || filter == FILTER_RECORDS
    val showDocuments = filter == FILTER_ALL || filter == FILTER_DOCUMENTS
    val showPeople = filter == FILTER_ALL || filter == FILTER_PEOPLE
    // Only visible sections count; with 3 record, 2 document and 1 people matches under the
    // Documents filter, matchCount is 2, and under All it is 6.
    val matchCount =
        (if (showRecords) matchedRecords.size else 0) +
            (if (showDocuments) matchedDocuments.size else 0) +
            (if (showPeople) matchedPeople.size else 0)
    // This counts the whole loaded corpus regardless of query or filter, and is 0 while the corpus
    // is null.
    val corpusCount = corpus?.let { it.records.size + it.documents.size + it.people.size } ?: 0

    // The first matching branch wins; Offline needs reload to have flagged all three lists as
    // offline failures, and any other null-corpus failure shows Error.
    val state =
        when {
            corpus == null && failure == null -> MelreDorScreenState.Loading
            corpus == null && failure != null && offlineFail ->
                MelreDorScreenState.Offline(
                    title = stringResource(R.string.state_offline_title),
                    body = stringResource(R.string.search_offline_body),
                    retryLabel = stringResource(R.string.action_retry),
                )
            corpus == null ->
                MelreDorScreenState.Error(
                    title = stringResource(R.string.search_error_title),
                    body = stringResource(R.string.search_error_body),
                    retryLabel = stringResource(R.string.action_retry),
                )
            // The earlier branches have already handled a null corpus, so the !! is only reached
            // with a loaded one.
            corpus!!.isEmpty ->
                MelreDorScreenState.Empty(
                    title = stringResource(R.string.search_empty_vault_title),
                    body = stringResource(R.string.search_empty_vault_body),
                    actionLabel = stringResource(R.string.search_open_records),
                )
            else -> MelreDorScreenState.Content
        }

    MelreDorScreenScaffold(
        eyebrow = stringResource(R.string.search_eyebrow),
        title = stringResource(R.string.section_search),
        state = state,
        onRetry = { scope.launch { reload() } },
        onEmptyAction = onOpenRecords,
    ) {
        MelreDorBlockColumn {
            // This receives the state holders and repositories, the same set that reload uses,
            // rather than their current values.
            SearchScreenBody(
                needle = needle,
                searchableCount = corpusCount,
                resultCount = matchCount,
                dek = dek,
                loaded = corpus,
                query = queryState,
                scope = scope,
                failure = failureState,
                offline = offlineState,
                corpus = corpusState,
                legacyObjectRepository = legacyObjectRepository,
                documentsRepository = documentsRepository,
                nomineesRepository = nomineesRepository,
            ).invoke(this)
        }
        // Each edit updates queryState, which recomputes the needle and every match list on the
        // next composition.
        MelreDorSearchField(
            query,
            { query = it },
            stringResource(R.string.search_placeholder),
        )
        MelreDorFilterChipRow(
            listOf(
                stringResource(R.string.search_filter_all),
                stringResource(R.string.search_filter_records),
                stringResource(R.string.search_filter_documents),
                stringResource(R.string.search_filter_people),
            ),
            filter,
            { filter = it },
        )
        MelreDorBlockColumn {
            SearchNoteAndEmptyState(
                dek = dek,
                resultCount = matchCount,
                queryState = queryState,
                filterState = filterState,
            )
        }

        val recordLocked = stringResource(R.string.search_record_locked)
        // A section appears only when the filter allows it and it has at least one match; its
        // title carries the match count.
        if (showRecords && matchedRecords.isNotEmpty()) {
            MelreDorSectionTitle(
                title = stringResource(R.string.search_section_records, matchedRecords.size),
                action = stringResource(R.string.search_open),
                onAction = onOpenRecords,
            )
            MelreDorBlockColumn { SearchRecordsRows(matchedRecords, titles, recordLocked, onOpenRecords, dek) }
        }
        if (showDocuments && matchedDocuments.isNotEmpty()) {
            MelreDorSectionTitle(
                title = stringResource(R.string.search_section_documents, matchedDocuments.size),
                action = stringResource(R.string.search_open),
                onAction = onOpenDocuments,
            )
            MelreDorBlockColumn { SearchDocumentsRows(matchedDocuments, onOpenDocuments) }
        }
        if (showPeople && matchedPeople.isNotEmpty()) {
            MelreDorSectionTitle(
                title = stringResource(R.string.search_section_people, matchedPeople.size),
                action = stringResource(R.string.search_open),
                onAction = onOpenPeople,
            )
            MelreDorBlockColumn { SearchPeopleRows(matchedPeople, onOpenPeople) }
        }
    }
}

/**
 * All fields are lowercased and joined with spaces, and underscores become spaces, so "bank
 * account" matches the typeKey BANK_ACCOUNT; a null title adds only a space, and null optional
 * fields are skipped.
 */
private fun recordHaystack(
    row: LegacyObjectResponse,
    title: String?,
): String =
    buildString {
        append((title ?: "").lowercase()).append(' ')
        append(row.typeKey.lowercase().replace('_', ' ')).append(' ')
        append(row.family.lowercase().replace('_', ' ')).append(' ')
        row.institutionId?.let { append(it.lowercase()).append(' ') }
        row.country?.let { append(it.lowercase()).append(' ') }
        for (tag in row.tags) append(tag.lowercase()).append(' ')
    }

/**
 * The searchable text is the name, the relationship and, when present, the email, all lowercased
 * and separated by spaces.
 */
private fun peopleHaystack(person: NomineeResponse): String =
    buildString {
        append(person.name.lowercase()).append(' ')
        append(person.relationship.lowercase()).append(' ')
        person.email?.let { append(it.lowercase()).append(' ') }
    }

/**
 * These values must stay in step with the order of the chip labels passed to
 * MelreDorFilterChipRow.
 */
private const val FILTER_ALL = 0
private const val FILTER_RECORDS = 1
private const val FILTER_DOCUMENTS = 2
private const val FILTER_PEOPLE = 3

/**
 * Reloads the search corpus from the three repositories into the given states. The initial load
 * and every retry go through this one path.
 */
internal suspend fun reload(
    failure: MutableState<String?>,
    offline: MutableState<Boolean>,
    corpus: MutableState<SearchCorpus?>,
    legacyObjectRepository: LegacyObjectRepository,
    documentsRepository: DocumentsRepository,
    nomineesRepository: NomineesRepository,
) {
    // Clearing all three first makes the screen show Loading during a retry, because the corpus
    // and failure are both null.
    failure.value = null
    offline.value = false
    corpus.value = null
    val loaded =
        withContext(Dispatchers.IO) {
            // The four requests run one after another on the IO dispatcher; a failed list becomes
            // empty through orEmpty below.
            val objects = legacyObjectRepository.list()
            val definitions = legacyObjectRepository.typeDefinitions()
            val documents = documentsRepository.listDocuments()
            val people = nomineesRepository.listCurrentOwnerNominees()
            // Type definitions only support decryption; they don't count towards success or offline state.
            val all = listOf(objects, documents, people)
            // With records and people loaded but documents failed, succeeded is 2, so
            // loadedAnything and partial are both true; with all 3 loaded, partial is false.
            val succeeded = all.count { it is ApiResult.Success }
            val built = SearchCorpus(
                records = (objects as? ApiResult.Success)?.value.orEmpty(),
                definitions = (definitions as? ApiResult.Success)?.value.orEmpty(),
                documents = (documents as? ApiResult.Success)?.value.orEmpty(),
                people = (people as? ApiResult.Success)?.value.orEmpty(),
                loadedAnything = succeeded > 0,
                partial = succeeded in 1 until all.size,
            )
            // One failure that is not offline is enough to make this false, which leads to the
            // Error state instead of Offline.
            val allOffline = all.all { it is ApiResult.Failure && it.isOffline() }
            built to allOffline
        }
    // The corpus is published only if at least one list loaded; otherwise it stays null, failure
    // becomes non-null and the offline flag comes from the pair.
    if (loaded.first.loadedAnything) {
        corpus.value = loaded.first
    } else {
        failure.value = ""
        offline.value = loaded.second
    }
}
