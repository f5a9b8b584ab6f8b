/*
 * Lets an operator pick a CSV file, read it into memory within a size limit, and parse it into a
 * plan against the type definitions and a default country. It then shows the plan's header and row
 * issues, stages the importable rows as drafts, and lists drafts for confirmation. Screen state
 * lives in remembered MutableState holders, and the top-level helpers stage and confirmDrafts
 * write into them from coroutines. The flow runs in order: picking a file fills fileBytes,
 * replanning turns those bytes into a plan, staging needs that plan plus a non-null dek, and
 * confirming acts on the drafts list.
 */
package com.melredor.android.ui.legacy

import kotlinx.coroutines.CoroutineScope
import androidx.compose.runtime.MutableState
import android.net.Uri
import android.provider.OpenableColumns
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.core.crypto.VaultKeyHierarchy
import com.melredor.android.core.network.ApiResult
import com.melredor.android.core.platformconfig.RuntimeAssetCatalog
import com.melredor.android.feature.legacy.LegacyCsvImport
import com.melredor.android.feature.legacy.LegacyCsvImport.HeaderIssue
import com.melredor.android.feature.legacy.LegacyCsvImport.Issue
import com.melredor.android.feature.legacy.LegacyCsvImport.Plan
import com.melredor.android.feature.legacy.LegacyObjectImportRequest
import com.melredor.android.feature.legacy.LegacyObjectImportResult
import com.melredor.android.feature.legacy.LegacyObjectRepository
import com.melredor.android.feature.legacy.LegacyObjectResponse
import com.melredor.android.feature.legacy.LegacyTypeDefinitionDto
import com.melredor.android.ui.design.MelreDorBlockColumn
import com.melredor.android.ui.design.MelreDorScreenScaffold
import com.melredor.android.ui.design.MelreDorSectionTitle
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal val CSV_MIME_TYPES = arrayOf("text/csv", "text/comma-separated-values", "text/plain", "application/csv")

/** Upper bound on the size of a CSV read into memory. */
private const val MAX_CSV_BYTES = 2L * 1024 * 1024

/**
 * Stages a CSV of legacy records as encrypted DRAFTS and lets the operator confirm them.
 *
 * The CSV is parsed and encrypted on this phone; only ciphertext and a keyed content fingerprint
 * (used for each draft's source ref) are sent to the server.
 */
@Composable
fun LegacyCsvImportScreen(
    repository: LegacyObjectRepository,
    definitions: List<LegacyTypeDefinitionDto>,
    existingRows: List<LegacyObjectResponse>,
    assetCatalog: RuntimeAssetCatalog,
    dek: ByteArray?,
    onClose: () -> Unit,
    onChanged: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Starts as "IN". Changing it restarts the LaunchedEffect below, which replans any loaded file
    // with the new country.
    val defaultCountryState = remember { mutableStateOf("IN") }
    // Several values are kept both as a state holder and as a `by` delegate. The holder is passed
    // to helpers that write it outside this composable, and the delegate reads it here.
    var defaultCountry by defaultCountryState
    val fileNameState = remember { mutableStateOf<String?>(null) }
    var fileName by fileNameState
    var fileBytes by remember { mutableStateOf<ByteArray?>(null) }
    var plan by remember { mutableStateOf<Plan?>(null) }
    val readErrorState = remember { mutableStateOf<String?>(null) }
    var readError by readErrorState
    val stagingState = remember { mutableStateOf(false) }
    val staging by stagingState
    val stageErrorState = remember { mutableStateOf<String?>(null) }
    var stageError by stageErrorState
    val stagedState = remember { mutableStateOf(emptyList<LegacyObjectImportResult>()) }
    var staged by stagedState
    // Seeded only once from existingRows, keeping rows in DRAFT status that have an import source
    // ref. Since remember has no key, later changes to existingRows do not reseed this list.
    val draftsState = remember {
        mutableStateOf(existingRows.filter { it.status == "DRAFT" && it.importSourceRef != null })
    }
    // Ids of drafts with a confirm request in flight.
    val confirmingState = remember { mutableStateOf(emptySet<String>()) }
    val confirmErrorState = remember { mutableStateOf<String?>(null) }
    val confirmedCountState = remember { mutableStateOf(0) }
    // Resolved during composition because the picker callback runs outside composition, where
    // stringResource cannot be called.
    val tooLarge = stringResource(R.string.legacy_import_file_too_large)
    val unreadable = stringResource(R.string.legacy_import_file_unreadable)

    // Decodes the bytes as UTF-8 and replaces the plan, using the definitions, default country and
    // catalog as they are at call time.
    fun replan(bytes: ByteArray) {
        plan = LegacyCsvImport.plan(bytes.toString(Charsets.UTF_8), definitions, defaultCountry, assetCatalog)
    }

    // Forwards to the top-level stage. Its eleven arguments select that overload rather than this
    // three-argument local one.
    fun stage(current: Plan, bytes: ByteArray, key: ByteArray) =
        stage(key, current, bytes, scope, stagingState, stageErrorState, onChanged, definitions, repository, stagedState, draftsState)

    // A null uri means the picker was dismissed, and all state is then left as it was.
    val picker = rememberLauncherForActivityResult(ActivityResultContracts.OpenDocument()) { uri ->
        if (uri == null) return@rememberLauncherForActivityResult
        scope.launch {
            // Clears the errors and staged results from any earlier file before reading. The
            // earlier plan and bytes stay until a read succeeds.
            readError = null
            stageError = null
            staged = emptyList()
            // The file is read on the IO dispatcher, and the result is applied back on the scope's
            // dispatcher.
            when (val read = withContext(Dispatchers.IO) { readCsv(context, uri) }) {
                is CsvRead.Ok -> {
                    fileName = read.name
                    fileBytes = read.bytes
                    replan(read.bytes)
                }
                CsvRead.TooLarge -> readError = tooLarge
                CsvRead.Unreadable -> readError = unreadable
            }
        }
    }

    // Re-plan the loaded file whenever the default country changes.
    LaunchedEffect(defaultCountry) {
        // On first composition fileBytes is null, so nothing is planned until a file has been
        // read.
        fileBytes?.let { replan(it) }
    }

    val section = stringResource(R.string.section_assets)
    MelreDorScreenScaffold(
        modifier,
        stringResource(R.string.legacy_import_title),
        section,
        "Bring several records in at once from a spreadsheet export. Each one is encrypted on this phone before it is saved.",
        onClose,
    ) {
        MelreDorBlockColumn {
            LegacyCsvImportColumn(dek, definitions, assetCatalog, defaultCountryState, fileNameState, stagingState, picker, readErrorState)()
        }
        val current = plan
        if (current != null) {
            MelreDorSectionTitle(stringResource(R.string.legacy_import_review_title))
            MelreDorBlockColumn {
                current.headerIssues.forEach { Text(headerIssueText(it)) }
                current.rows.forEach { row ->
                    row.issues.forEach { Text("Row ${row.index}: ${rowIssueText(it)}") }
                }
                Text("${current.importableRows.size} rows ready")
                // Captured once so that onClick and enabled check the same bytes.
                val bytes = fileBytes
                // Enabled only with file bytes, a key, no staging in progress and at least one
                // importable row.
                Button(
                    onClick = { if (bytes != null && dek != null) stage(current, bytes, dek) },
                    enabled = bytes != null && dek != null && !staging && current.importableRows.isNotEmpty(),
                ) {
                    Text("Stage as drafts")
                }
                stageError?.let { Text(it) }
                if (staged.isNotEmpty()) {
                    Text("${staged.size} drafts staged")
                }
            }
        }
        MelreDorSectionTitle(stringResource(R.string.legacy_import_drafts_title))
        MelreDorBlockColumn {
            DraftsColumnContent(confirmErrorState, confirmedCountState, draftsState, definitions, dek, confirmingState, scope, onChanged, repository)(this)
        }
    }
}

@Composable
internal fun headerIssueText(issue: HeaderIssue): String = when (issue) {
    HeaderIssue.Empty -> stringResource(R.string.legacy_import_issue_empty)
    is HeaderIssue.MissingColumn -> stringResource(R.string.legacy_import_issue_missing_column, issue.column)
    is HeaderIssue.UnknownColumn -> stringResource(R.string.legacy_import_issue_unknown_column, issue.column)
    // The row limit is passed into the message as the literal 500.
    HeaderIssue.TooManyRows -> stringResource(R.string.legacy_import_issue_too_many_rows, 500)
}

@Composable
internal fun rowIssueText(issue: Issue): String = when (issue) {
    Issue.MissingType -> stringResource(R.string.legacy_import_issue_missing_type)
    is Issue.UnknownType -> stringResource(R.string.legacy_import_issue_unknown_type, issue.typeKey)
    is Issue.TypeNotCreatable -> stringResource(R.string.legacy_import_issue_type_unavailable, issue.typeKey)
    Issue.MissingTitle -> stringResource(R.string.legacy_import_issue_missing_title)
    is Issue.InvalidCountry -> stringResource(R.string.legacy_import_issue_invalid_country, issue.country)
    is Issue.Field -> issue.message
}

/**
 * Falls back to "import.csv" when the query returns no cursor, no row, or a blank name.
 */
internal fun readCsv(context: android.content.Context, uri: Uri): CsvRead {
    val name = context.contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)
        ?.use { cursor -> if (cursor.moveToFirst()) cursor.getString(0) else null }
        ?.takeIf { it.isNotBlank() } ?: "import.csv"
    // Any exception while opening or reading, or a null stream, ends up as Unreadable.
    val bytes = runCatching {
        context.contentResolver.openInputStream(uri)?.use { stream ->
            val out = java.io.ByteArrayOutputStream()
            // Reads in 8 KiB blocks and keeps a running total. A file of exactly 2 MiB is
            // accepted. For a 3 MiB file the total first exceeds 2,097,152 bytes on the 257th
            // block, and reading stops there.
            val buf = ByteArray(8 * 1024)
            var total = 0L
            while (true) {
                val n = stream.read(buf)
                if (n < 0) break
                total += n
                // This return leaves readCsv from inside the inline use and runCatching, so the
                // stream is still closed.
                if (total > MAX_CSV_BYTES) return CsvRead.TooLarge
                out.write(buf, 0, n)
            }
            out.toByteArray()
        }
    }.getOrNull()
    return if (bytes == null) CsvRead.Unreadable else CsvRead.Ok(name, bytes)
}

/** Confirms the drafts with [ids] one by one, dropping each confirmed draft from [drafts]. */
internal suspend fun confirmDrafts(
    onChanged: () -> Unit,
    confirmError: MutableState<String?>,
    confirming: MutableState<Set<String>>,
    repository: LegacyObjectRepository,
    drafts: MutableState<List<LegacyObjectResponse>>,
    confirmedCount: MutableState<Int>,
    ids: List<String>,
) {
    // Every id is marked as confirming up front, before any request is sent.
    confirmError.value = null
    confirming.value = confirming.value + ids
    // Requests go out one at a time. A failure records its message and the loop moves on to the
    // next id, so only the last failure's message is shown. For ids a, b, c where b fails, a and c
    // leave the list, the count rises by 2 and b's message is displayed.
    for (id in ids) {
        val result = withContext(Dispatchers.IO) { repository.confirmImport(id) }
        when (result) {
            is ApiResult.Success -> {
                drafts.value = drafts.value.filterNot { it.id == id }
                confirmedCount.value += 1
            }
            is ApiResult.Failure -> confirmError.value = result.message
        }
    }
    // Clears only this batch's ids, and onChanged runs even when every request failed.
    confirming.value = confirming.value - ids.toSet()
    onChanged()
}

/** Seals the importable rows of [current] under [key] and stages them as drafts, 500 rows a request. */
internal fun stage(
    key: ByteArray,
    current: Plan,
    bytes: ByteArray,
    scope: CoroutineScope,
    staging: MutableState<Boolean>,
    stageError: MutableState<String?>,
    onChanged: () -> Unit,
    definitions: List<LegacyTypeDefinitionDto>,
    repository: LegacyObjectRepository,
    staged: MutableState<List<LegacyObjectImportResult>>,
    drafts: MutableState<List<LegacyObjectResponse>>,
) {
    // Set before launching so the stage button is disabled at once.
    staging.value = true
    stageError.value = null
    scope.launch {
        // Keyed fingerprint of the file; with the row index it forms each draft's source ref.
        val fingerprint = VaultKeyHierarchy.fingerprintContent(bytes, key)
        val requests = current.importableRows.mapNotNull { row ->
            val def = definitions.firstOrNull { it.typeKey == row.typeKey } ?: return@mapNotNull null
            // The status is forced to DRAFT whatever buildRequest produces.
            val body = buildRequest(def, row.country, row.title, row.values, key, row.notes).copy(status = "DRAFT")
            LegacyObjectImportRequest(LegacyCsvImport.sourceRef(fingerprint, row.index), body)
        }
        val all = mutableListOf<LegacyObjectImportResult>()
        // The first failed chunk stops the loop, and results from earlier chunks are kept. For
        // example, 1,200 requests become chunks of 500, 500 and 200. If the second chunk fails,
        // all holds 500 results and the third chunk is never sent.
        for (chunk in requests.chunked(500)) {
            val result = withContext(Dispatchers.IO) { importChunk(repository, chunk) }
            when (result) {
                is ApiResult.Success -> all += result.value
                is ApiResult.Failure -> {
                    stageError.value = result.message
                    break
                }
            }
        }
        // Replaces any earlier staged results instead of adding to them.
        staged.value = all
        // Merge the returned drafts into the list shown below.
        val returned = all.map { it.`object` }.filter { it.status == "DRAFT" }
        // distinctBy keeps the first entry for each id, so a draft already in the list wins over a
        // returned copy with the same id.
        drafts.value = (drafts.value + returned).distinctBy { it.id }
        staging.value = false
        // onChanged is called only if at least one chunk succeeded.
        if (all.isNotEmpty()) onChanged()
    }
}

/** Re-plans [bytes] against the definitions and the current default country. */
internal fun replan(
    definitions: List<LegacyTypeDefinitionDto>,
    assetCatalog: RuntimeAssetCatalog,
    defaultCountry: MutableState<String>,
    plan: MutableState<Plan?>,
    bytes: ByteArray,
) {
    // Decodes the bytes as UTF-8 and replaces the whole plan, reading the default country at call
    // time.
    plan.value = LegacyCsvImport.plan(bytes.toString(Charsets.UTF_8), definitions, defaultCountry.value, assetCatalog)
}
