/*
 * Shows the legacy vault. It loads type definitions, records, nominees, reveal rules and documents
 * into remembered state, then draws one of three things: a single record's detail, the bulk
 * importer, or a scaffold whose body depends on the mode. The screen composable owns every state
 * holder and hands the holders themselves, not their values, to the block composables, so they
 * read and write shared loading, error, status and record state. The records view shows an estate
 * rollup, a catalogue filtered by family and a create form. The digital plan view gets
 * relationships for each record, fetched only when that view is first needed.
 */
package com.melredor.android.ui.legacy

import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.core.documents.DocumentUploader
import com.melredor.android.core.network.ApiResult
import com.melredor.android.core.platformconfig.PlatformConfiguration
import com.melredor.android.feature.documents.DocumentSummary
import com.melredor.android.feature.documents.DocumentsRepository
import com.melredor.android.feature.legacy.LegacyObjectRepository
import com.melredor.android.feature.legacy.LegacyObjectResponse
import com.melredor.android.feature.legacy.LegacyRelationshipResponse
import com.melredor.android.feature.legacy.LegacyTaxonomy
import com.melredor.android.feature.legacy.LegacyTypeDefinitionDto
import com.melredor.android.feature.nominees.NomineeResponse
import com.melredor.android.feature.nominees.NomineesRepository
import com.melredor.android.feature.revealrules.CategoryRevealRule
import com.melredor.android.feature.revealrules.RevealRulesRepository
import com.melredor.android.ui.design.MelreDorBanner
import com.melredor.android.ui.design.MelreDorBlockColumn
import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorButtonVariant
import com.melredor.android.ui.design.MelreDorFilterChipRow
import com.melredor.android.ui.design.MelreDorKeyValueCard
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorRowItem
import com.melredor.android.ui.design.MelreDorRowsCard
import com.melredor.android.ui.design.MelreDorScreenScaffold
import com.melredor.android.ui.design.MelreDorScreenState
import com.melredor.android.ui.design.MelreDorSectionTitle
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon
import com.melredor.android.ui.vault.rememberVaultDek
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.Locale

/**
 * Upper bound on files picked for one new record; the picker callback trims the combined list to
 * this many.
 */
private const val MAX_ATTACHMENTS_ON_CREATE = 10

@Composable
fun LegacyVaultScreen(
    repository: LegacyObjectRepository,
    nomineesRepository: NomineesRepository,
    revealRulesRepository: RevealRulesRepository,
    documentsRepository: DocumentsRepository,
    onOpenReview: () -> Unit,
    modifier: Modifier = Modifier,
    dek: ByteArray? = rememberVaultDek(),
    platformConfiguration: PlatformConfiguration = PlatformConfiguration.safeDefault,
    initialFamily: String? = null,
    initialTypeKey: String? = null,
    header: @Composable () -> Unit = {},
    documentUploader: DocumentUploader? = null,
    onOpenInstitutions: (() -> Unit)? = null,
    onOpenConnections: ((String) -> Unit)? = null,
) {
    // Tied to this composition, so coroutines launched from callbacks here are cancelled when the
    // screen leaves.
    val scope = rememberCoroutineScope()
    val context = LocalContext.current
    val attachmentsState = remember { mutableStateOf<List<android.net.Uri>>(emptyList()) }
    var attachments by attachmentsState
    val attachRoleState = remember { mutableStateOf<String?>(null) }
    var attachRole by attachRoleState
    val attachPassphraseState = remember { mutableStateOf("") }
    var attachPassphrase by attachPassphraseState
    // New picks are appended after the existing ones, duplicates are dropped, and the first 10 are
    // kept. For example, 8 attached plus 4 picked, one of them already attached, gives 11 distinct
    // and keeps the first 10.
    val attachPicker = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.OpenMultipleDocuments(),
    ) { uris -> attachments = (attachments + uris).distinct().take(MAX_ATTACHMENTS_ON_CREATE) }
    val definitionsState = remember { mutableStateOf<List<LegacyTypeDefinitionDto>>(emptyList()) }
    var definitions by definitionsState
    val objectsState = remember { mutableStateOf<List<LegacyObjectResponse>>(emptyList()) }
    var objects by objectsState
    val nomineesState = remember { mutableStateOf<List<NomineeResponse>>(emptyList()) }
    var nominees by nomineesState
    var revealRules by remember { mutableStateOf<List<CategoryRevealRule>>(emptyList()) }
    val loadingState = remember { mutableStateOf(true) }
    var loading by loadingState
    val errorState = remember { mutableStateOf<String?>(null) }
    var error by errorState
    val statusState = remember { mutableStateOf<String?>(null) }
    var status by statusState
    val modeState = remember { mutableStateOf(LegacyVaultMode.RECORDS) }
    var mode by modeState
    // Starts on the family the screen was opened with, if any.
    val familyFilterState = remember { mutableStateOf(initialFamily) }
    var familyFilter by familyFilterState
    val openObjectIdState = remember { mutableStateOf<String?>(null) }
    var openObjectId by openObjectIdState
    // The bulk importer is shown in place of this screen rather than navigated to.
    var importing by remember { mutableStateOf(false) }
    // Seeded from initialTypeKey and changed only by the type chips.
    var selectedType by remember { mutableStateOf(initialTypeKey) }
    // The create form's country starts as "IN" until the user changes it.
    val countryState = remember { mutableStateOf("IN") }
    var country by countryState
    val titleState = remember { mutableStateOf("") }
    var title by titleState
    val valuesState = remember { mutableStateOf<Map<String, Any?>>(emptyMap()) }
    var values by valuesState
    val fieldErrorsState = remember { mutableStateOf<Map<String, String>>(emptyMap()) }
    var fieldErrors by fieldErrorsState
    val savingState = remember { mutableStateOf(false) }
    var saving by savingState
    // Relationships per record, loaded for the views other than the records list.
    val relationshipsByObjectState = remember { mutableStateOf<Map<String, List<LegacyRelationshipResponse>>>(emptyMap()) }
    var relationshipsByObject by relationshipsByObjectState
    val relationshipsLoadingState = remember { mutableStateOf(false) }
    var relationshipsLoading by relationshipsLoadingState
    var documents by remember { mutableStateOf<List<DocumentSummary>>(emptyList()) }
    var documentsError by remember { mutableStateOf<String?>(null) }

    // Refreshes definitions and records through the shared holders. It is used at start, on retry,
    // and when the detail or import screen reports a change.
    suspend fun reload() = reloadLegacyVaultBlock(loadingState, errorState, repository, definitionsState, objectsState)

    // Runs once per composition, and the loads run one after another. A failed nominees or rules
    // call leaves that list empty without an error. A failed documents call keeps its message,
    // which is passed to the detail view.
    LaunchedEffect(Unit) {
        reload()
        val nomineeResult = withContext(Dispatchers.IO) { nomineesRepository.listCurrentOwnerNominees() }
        if (nomineeResult is ApiResult.Success) {
            nominees = nomineeResult.value
        }
        val rulesResult = withContext(Dispatchers.IO) { revealRulesRepository.list() }
        if (rulesResult is ApiResult.Success) {
            revealRules = rulesResult.value
        }
        val docsResult = withContext(Dispatchers.IO) { documentsRepository.listDocuments() }
        if (docsResult is ApiResult.Success) {
            documents = docsResult.value
        } else if (docsResult is ApiResult.Failure) {
            documentsError = docsResult.message
        }
    }

    // Null unless the chosen type is loaded and the asset catalogue allows creating it, so the
    // create form has nothing to build for a type the catalogue forbids.
    val selected = definitions.firstOrNull {
        it.typeKey == selectedType && platformConfiguration.assetCatalog.canCreate(it.typeKey)
    }

    // Titles are decrypted with the key category of the record's class.
    val objectTitles = remember(objects, definitions, dek) {
        objects.associate { obj ->
            val category = definitions.firstOrNull { it.typeKey == obj.typeKey }?.keyCategory
            obj.id to decryptOrLocked(obj.encryptedTitle, dek, category)
        }
    }
    // Relationships are fetched once, outside the records view, for every record not
    // archived or closed.
    LaunchedEffect(mode, objects.size) {
        if (mode != LegacyVaultMode.RECORDS && !relationshipsLoading && objects.isNotEmpty() &&
            relationshipsByObject.isEmpty()
        ) {
            relationshipsLoading = true
            // Requests run one per record on the IO dispatcher; failed ones are skipped and leave
            // no entry for that record.
            relationshipsByObject = buildMap {
                withContext(Dispatchers.IO) {
                    objects.filter { it.status != "ARCHIVED" && it.status != "CLOSED" }.forEach { obj ->
                        val result = repository.relationships(obj.id)
                        (result as? ApiResult.Success)?.let { put(obj.id, it.value) }
                    }
                }
            }
            relationshipsLoading = false
        }
    }

    // An id that no longer matches any record, for example after a reload, gives null and falls
    // through to the list.
    val detailObject = objects.firstOrNull { it.id == openObjectId }
    // The detail view replaces the whole screen and takes precedence over the importer.
    if (detailObject != null) {
        LegacyObjectDetail(
            row = detailObject,
            definition = definitions.firstOrNull { it.typeKey == detailObject.typeKey },
            allObjects = objects,
            titles = objectTitles,
            repository = repository,
            nominees = nominees,
            revealRules = revealRules,
            documents = documents,
            documentsError = documentsError,
            dek = dek,
            onClose = { openObjectId = null },
            onChanged = { scope.launch { reload() } },
            onOpenConnections = onOpenConnections,
            modifier = modifier,
        )
        return
    }

    if (importing) {
        // The importer is offered only the definitions of the current family, or all of them when
        // no filter is set.
        val scopedDefinitions = definitions.filter {
            familyFilter == null || it.family == familyFilter
        }
        LegacyCsvImportScreen(
            repository = repository,
            definitions = scopedDefinitions,
            existingRows = objects,
            assetCatalog = platformConfiguration.assetCatalog,
            dek = dek,
            onClose = { importing = false },
            onChanged = { scope.launch { reload() } },
            modifier = modifier,
        )
        return
    }

    // The full-screen loading and error states apply only while nothing at all has loaded. Once
    // records or definitions exist, the content is shown even if the latest load failed.
    val firstLoad = loading && objects.isEmpty() && definitions.isEmpty()
    val loadFailed = error != null && objects.isEmpty() && definitions.isEmpty()
    // With a family filter the screen is titled for that family and offers a way back.
    val screenTitle = familyFilter?.let { LegacyTaxonomy.familyLabel(it) } ?: stringResource(R.string.legacy_vault_title)
    MelreDorScreenScaffold(
        state = when {
            firstLoad -> MelreDorScreenState.Loading
            loadFailed -> MelreDorScreenState.Error(
                stringResource(R.string.legacy_vault_error_title),
                error ?: "",
                stringResource(R.string.action_retry),
            )
            else -> MelreDorScreenState.Content
        },
        title = screenTitle,
        eyebrow = stringResource(R.string.section_assets),
        subtitle = if (familyFilter == null) "Everything you are keeping for the people who come after you." else null,
        onRetry = { scope.launch { reload() } },
        onBack = if (familyFilter != null && !firstLoad && !loadFailed) { { familyFilter = null } } else null,
        modifier = modifier,
    ) {
        MelreDorBlockColumn {
            // The helper returns a block-scoped composable, which is invoked at once with this
            // column's scope.
            LegacyVaultTopBlock(header, dek, onOpenReview, onOpenInstitutions, familyFilterState, objectsState, loadingState, errorState, statusState, modeState)(this)
        }
        // Only RECORDS and DIGITAL_PLAN draw a body; any other mode shows just the top block.
        when (mode) {
            LegacyVaultMode.RECORDS -> {
                if (objects.isNotEmpty()) {
                    val rollup = remember(objects, definitions) { estateRollup(objects, definitions) }
                    LegacyEstateSummary(rollup)
                }
                LegacyCatalogue(
                    rows = objects,
                    definitions = definitions,
                    titles = objectTitles,
                    familyFilter = familyFilter,
                    onFamilyFilter = { familyFilter = it },
                    onOpen = { openObjectId = it },
                    loading = loading,
                )
                MelreDorSectionTitle(stringResource(R.string.legacy_vault_add_heading))
                // Creatable definitions are narrowed to the active family, so the import button
                // and type chips appear only when that family has something creatable.
                val createableDefinitions = LegacyTaxonomy.createableDefinitions(definitions, platformConfiguration.assetCatalog)
                    .filter { familyFilter == null || it.family == familyFilter }
                if (createableDefinitions.isNotEmpty()) {
                    MelreDorButton(
                        label = stringResource(R.string.legacy_vault_import_action),
                        onClick = { importing = true },
                        variant = MelreDorButtonVariant.Secondary,
                        enabled = dek != null,
                    )
                    // Chips pick the kind of record to create.
                    MelreDorFilterChipRow(
                        options = createableDefinitions.map { it.label },
                        selectedIndex = createableDefinitions.indexOfFirst { it.typeKey == selectedType },
                        onSelect = { index ->
                            selectedType = createableDefinitions[index].typeKey
                            values = emptyMap()
                            fieldErrors = emptyMap()
                            title = ""
                        },
                    )
                }
                MelreDorBlockColumn {
                    LegacyVaultBlockContent(
                        createableDefinitions = createableDefinitions,
                        loading = loadingState,
                        definitions = definitionsState,
                        selected = selected,
                        country = countryState,
                        title = titleState,
                        errors = fieldErrorsState,
                        values = valuesState,
                        attachRole = attachRoleState,
                        attachments = attachmentsState,
                        saving = savingState,
                        attachPicker = attachPicker,
                        attachPassphrase = attachPassphraseState,
                        scope = scope,
                        status = statusState,
                        repository = repository,
                        context = context,
                        error = errorState,
                        rows = objectsState,
                        uploader = documentUploader,
                        dek = dek,
                    )
                }
            }
            LegacyVaultMode.DIGITAL_PLAN -> {
                MelreDorSectionTitle(stringResource(LegacyVaultMode.DIGITAL_PLAN.label))
                MelreDorBlockColumn {
                    // Gets the decrypted titles, the relationship map and nominees, plus the
                    // open-record holder so a tap here can switch to the detail view.
                    LegacyVaultDigitalPlanBlock(objectTitles, relationshipsLoadingState, objectsState, definitionsState, relationshipsByObjectState, nomineesState, openObjectIdState)(this)
                }
            }
            else -> Unit
        }
    }
}

/**
 * Reloads the type definitions and the records into the screen's state holders.
 */
internal suspend fun reload(
    loadingState: MutableState<Boolean>,
    errorState: MutableState<String?>,
    repository: LegacyObjectRepository,
    definitionsState: MutableState<List<LegacyTypeDefinitionDto>>,
    rowsState: MutableState<List<LegacyObjectResponse>>,
) {
    // The delegated locals write straight through to the caller's holders, so the screen
    // recomposes as each value is set.
    var loading by loadingState
    var error by errorState
    var definitions by definitionsState
    var objects by rowsState
    // The error is cleared before the requests, so a success removes an earlier message.
    loading = true; error = null
    // The two requests run one after the other, not in parallel.
    val typesResult = withContext(Dispatchers.IO) { repository.typeDefinitions() }
    val itemsResult = withContext(Dispatchers.IO) { repository.list() }
    // On failure the previous list is kept rather than emptied.
    if (typesResult is ApiResult.Success) {
        definitions = typesResult.value
    } else if (typesResult is ApiResult.Failure) {
        error = typesResult.message
    }
    if (itemsResult is ApiResult.Success) {
        objects = itemsResult.value
    } else if (itemsResult is ApiResult.Failure && error == null) {
        error = itemsResult.message
    }
    loading = false
}

@Composable
private fun LegacyCatalogue(
    rows: List<LegacyObjectResponse>,
    definitions: List<LegacyTypeDefinitionDto>,
    titles: Map<String, String>,
    familyFilter: String?,
    onFamilyFilter: (String?) -> Unit,
    onOpen: (String) -> Unit,
    loading: Boolean,
) {
    MelreDorSectionTitle(stringResource(R.string.legacy_vault_records_heading))
    // The chips follow the families found in the loaded definitions.
    val families = LegacyTaxonomy.families(definitions)
    // The first chip clears the filter; the rest carry each family's record count.
    val chipLabels = listOf(stringResource(R.string.legacy_vault_filter_all)) +
        families.map { family -> "${LegacyTaxonomy.familyLabel(family)} (${rows.count { it.family == family }})" }
    MelreDorFilterChipRow(
        options = chipLabels,
        selectedIndex = families.indexOf(familyFilter) + 1,
        onSelect = { index -> onFamilyFilter(if (index == 0) null else families[index - 1]) },
    )
    // Rows are filtered by their own family field, not by their definition's family.
    val visible = rows.filter { familyFilter == null || it.family == familyFilter }
    MelreDorBlockColumn {
        // While loading with nothing visible, neither the empty banner nor the list is drawn.
        if (!loading && visible.isEmpty()) {
            MelreDorBanner(
                title = stringResource(R.string.legacy_vault_empty_title),
                body = stringResource(R.string.legacy_vault_empty_body),
                tone = MelreDorTone.Gray,
                icon = MelreDorIcon.DATABASE,
            )
        } else if (visible.isNotEmpty()) {
            MelreDorRowsCard(
                visible.map { row ->
                    val definition = definitions.firstOrNull { it.typeKey == row.typeKey }
                    MelreDorRowItem(
                        title = titles[row.id] ?: "",
                        subtitle = listOfNotNull(definition?.label ?: row.typeKey, row.primaryDate)
                            .joinToString(" \u00b7 "),
                        icon = MelreDorIcon.FILE,
                        tone = MelreDorTone.Blue,
                        chip = row.country,
                        chipTone = MelreDorTone.Gray,
                        onClick = { onOpen(row.id) },
                    )
                },
            )
        }
        // Checked over all rows regardless of the active filter.
        val uncovered = LegacyTaxonomy.uncoveredFamilies(definitions, rows)
        if (uncovered.isNotEmpty()) {
            MelreDorBanner(
                title = stringResource(R.string.legacy_vault_uncovered_title),
                body = stringResource(
                    R.string.legacy_vault_uncovered_body,
                    uncovered.joinToString(", ") { LegacyTaxonomy.familyLabel(it) },
                ),
                tone = MelreDorTone.Orange,
                icon = MelreDorIcon.ALERT,
            )
        }
    }
}

/**
 * The contact named for each record: its digital executor, else its authorized contact,
 * shown by nominee name when the party is a nominee and by the edge's label otherwise.
 */
internal fun digitalExecutors(
    links: Map<String, List<LegacyRelationshipResponse>>,
    nominees: List<NomineeResponse>,
): Map<String, String> {
    // A later nominee with the same public id overwrites an earlier one in this lookup.
    val nomineeNames = nominees.associate { it.publicId to it.name }
    // A record is left out when it has neither edge type or its chosen party has no name. A record
    // holding both edge types uses its first DIGITAL_EXECUTOR edge even when an AUTHORIZED_CONTACT
    // edge comes earlier in the list.
    return links.mapNotNull { (objectId, edges) ->
        val edge = edges.firstOrNull { it.relationshipType == "DIGITAL_EXECUTOR" }
            ?: edges.firstOrNull { it.relationshipType == "AUTHORIZED_CONTACT" }
            ?: return@mapNotNull null
        // The nominee's name wins over the edge label; the label is used only when partyRef
        // matches no nominee.
        val name = nomineeNames[edge.partyRef] ?: edge.partyLabel ?: return@mapNotNull null
        objectId to name
    }.toMap()
}

/**
 * Counts and per-currency net totals over the catalogue. A record whose class has a MONEY
 * field is an asset, or a liability when its family starts with "LIABILIT"; records without
 * one count as other records. Valued amounts add up per currency code, liabilities
 * subtracting, and records whose MONEY field holds no number are counted as unvalued.
 */
private fun estateRollup(
    objects: List<LegacyObjectResponse>,
    definitions: List<LegacyTypeDefinitionDto>,
): EstateRollup {
    val classByKey = definitions.associateBy { it.typeKey }
    var assets = 0
    var liabilities = 0
    var otherRecords = 0
    var unvalued = 0
    // Per currency: asset total at index 0, liability total at index 1.
    val totals = LinkedHashMap<String, DoubleArray>()
    for (obj in objects) {
        // Only the first MONEY field of the record's class is read. A record whose type has no
        // loaded definition counts as an other record.
        val moneyKey = classByKey[obj.typeKey]?.fields
            ?.firstOrNull { it.type == "MONEY" }?.key
        // Matches on the prefix in upper case, so "LIABILITY" and "liabilities" both count.
        val isLiability = obj.family.uppercase(Locale.ROOT).startsWith("LIABILIT")
        val amount = moneyKey?.let { numericFacet(obj.facets[it]) }
        when {
            moneyKey == null -> otherRecords++
            isLiability -> liabilities++
            else -> assets++
        }
        // Unvalued records are still counted as assets or liabilities above.
        if (moneyKey != null && amount == null) unvalued++
        val code = obj.currency?.uppercase(Locale.ROOT)
        // A record with an amount but no currency is counted but added to no total.
        if (amount != null && code != null) {
            val bucket = totals.getOrPut(code) { doubleArrayOf(0.0, 0.0) }
            if (isLiability) bucket[1] += amount else bucket[0] += amount
        }
    }
    // Totals come out sorted by currency code, each as assets minus liabilities. For example, INR
    // 500000 in assets and INR 120000 in liabilities gives INR 380000.
    return EstateRollup(
        assetCount = assets,
        liabilityCount = liabilities,
        recordCount = otherRecords,
        currencyNet = totals.toSortedMap().map { (code, bucket) -> code to bucket[0] - bucket[1] },
        unvaluedCount = unvalued,
    )
}

/** A facet value as a number; null when it carries no numeric value. */
private fun numericFacet(value: Any?): Double? = when (value) {
    is Number -> value.toDouble()
    is String -> value.trim().toDoubleOrNull()
    else -> null
}

/** Whole amounts without a decimal tail, others to two places. */
private fun formatEstateAmount(value: Double): String =
    if (value % 1.0 == 0.0) value.toLong().toString() else "%.2f".format(value)

@Composable
private fun LegacyEstateSummary(rollup: EstateRollup) {
    MelreDorSectionTitle("What's in the estate")
    MelreDorBlockColumn {
        // Three counts in one row; their sum equals the number of records.
        MelreDorKeyValueCard(
            rows = listOf(
                "Assets" to rollup.assetCount.toString(),
                "Liabilities" to rollup.liabilityCount.toString(),
                "Other records" to rollup.recordCount.toString(),
            ),
            columns = 3,
        )
        // Empty when no record has both a numeric amount and a currency code.
        if (rollup.currencyNet.isEmpty()) {
            MelreDorNote("No values recorded yet, so there is nothing to total.", tone = MelreDorTone.Gray)
        } else {
            // Assets minus liabilities, per currency.
            MelreDorKeyValueCard(
                rows = rollup.currencyNet.map { (currency, amount) ->
                    currency to formatEstateAmount(amount)
                },
                columns = 1,
            )
        }
        // Shown whenever a record's money field is empty or not numeric, even if other totals
        // exist.
        if (rollup.unvaluedCount > 0) {
            MelreDorBanner(
                title = "${rollup.unvaluedCount} record(s) carry a value field you have not filled in, so they are missing from every figure above.",
                tone = MelreDorTone.Orange,
                icon = MelreDorIcon.ALERT,
            )
        }
    }
}
