/*
 * Loads a protection-readiness result and shows it as a summary, a list of gaps, a breakdown and
 * an editable "Your situation" section. The screen hands three setters to `checkReadiness`, which
 * runs on the IO dispatcher and fills the readiness result, the local flag and the backend grade
 * that the hero block reads. The situation section loads on its own from `ReadinessRepository`. It
 * keeps unsaved toggle edits in a draft, saves them, and then reloads the profile and the
 * checklist. `buildProbe` wraps the live repositories in a `ReadinessProbe` that fetches each
 * source once, when the probe is built, and the helpers below it turn audit timestamps, event text
 * and scores into day counts, security flags and tones.
 */
package com.melredor.android.ui.readiness

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics

import com.melredor.android.R
import com.melredor.android.core.network.ApiResult
import com.melredor.android.core.network.isEmptyOk
import com.melredor.android.feature.audit.AuditRepository
import com.melredor.android.feature.consent.ConsentRepository
import com.melredor.android.feature.documents.DocumentsRepository
import com.melredor.android.feature.executor.ExecutorConfigDTO
import com.melredor.android.feature.executor.ExecutorRepository
import com.melredor.android.feature.lifecheck.AliveStatusResponse
import com.melredor.android.feature.lifecheck.LifeCheckRepository
import com.melredor.android.feature.nominees.NomineesRepository
import com.melredor.android.feature.profile.ProfileRepository
import com.melredor.android.feature.readiness.NomineeCounts
import com.melredor.android.feature.readiness.ProtectionCheckIn
import com.melredor.android.feature.readiness.ProtectionConfidence
import com.melredor.android.feature.readiness.ReadinessProbe
import com.melredor.android.feature.readiness.ReadinessProfileRequest
import com.melredor.android.feature.readiness.ReadinessProfileResponse
import com.melredor.android.feature.readiness.ReadinessRepository
import com.melredor.android.feature.readiness.ReadinessResult
import com.melredor.android.feature.readiness.ReadinessTaxonomyNode
import com.melredor.android.feature.readiness.RecoveryReadiness
import com.melredor.android.feature.readiness.RuleCounts
import com.melredor.android.feature.readiness.toRequest
import com.melredor.android.feature.recovery.RecoveryRepository
import com.melredor.android.feature.rules.RulesRepository
import com.melredor.android.feature.vault.VaultRepository
import com.melredor.android.ui.design.MelreDorBanner
import com.melredor.android.ui.design.MelreDorBlockColumn
import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorButtonVariant
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorRowItem
import com.melredor.android.ui.design.MelreDorRowsCard
import com.melredor.android.ui.design.MelreDorScreenScaffold
import com.melredor.android.ui.design.MelreDorScreenState
import com.melredor.android.ui.design.MelreDorSectionTitle
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon

import java.text.SimpleDateFormat
import java.util.Locale

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Protection Readiness screen: the readiness summary, what needs doing next, a
 * breakdown, and the user's own situation answers with the server checklist.
 */

@Composable
fun ProtectionReadinessScreen(
    nomineesRepository: NomineesRepository,
    vaultRepository: VaultRepository,
    documentsRepository: DocumentsRepository,
    lifeCheckRepository: LifeCheckRepository,
    executorRepository: ExecutorRepository,
    rulesRepository: RulesRepository,
    profileRepository: ProfileRepository,
    consentRepository: ConsentRepository,
    auditRepository: AuditRepository,
    recoveryRepository: RecoveryRepository,
    /** Backs the "Your situation" section and its checklist. */
    readinessRepository: ReadinessRepository,
    /** Routes a checklist row's fix route to its screen. */
    onNavigate: (String) -> Unit
) {
    // -------------------------------------------------------------- load + grade

    val readiness = remember { mutableStateOf<ReadinessResult?>(null) }
    // Written only through the `setLocal` callback given to `checkReadiness`, and passed as a
    // state holder to the hero block.
    val isLocal = remember { mutableStateOf(false) }
    // Backend grade/score, kept separate from `readiness`.
    val backend = remember { mutableStateOf<ProtectionConfidence?>(null) }

    // Keyed on `Unit`, so the load runs once each time the screen enters composition and never
    // again while it stays there.
    LaunchedEffect(Unit) {
        // Blocking loads run off the Main thread.
        withContext(Dispatchers.IO) {
            checkReadiness(
                nominees = nomineesRepository,
                vault = vaultRepository,
                documents = documentsRepository,
                lifeChecks = lifeCheckRepository,
                executor = executorRepository,
                rules = rulesRepository,
                profile = profileRepository,
                consent = consentRepository,
                audit = auditRepository,
                recovery = recoveryRepository,
                repository = readinessRepository,
                setReadiness = { readiness.value = it },
                setLocal = { isLocal.value = it },
                setProtection = { backend.value = it },
            )
        }
    }

    // ------------------------------------------------------------------ render

    val result = readiness.value
    // The scaffold shows Loading until `readiness` is set, so `backend` may still be null when the
    // content first appears.
    MelreDorScreenScaffold(
        title = stringResource(R.string.section_readiness),
        state = if (result == null) MelreDorScreenState.Loading else MelreDorScreenState.Content
    ) {
        // The content lambda can still run while `result` is null, so this return keeps the
        // sections below from needing a null check.
        result ?: return@MelreDorScreenScaffold
        MelreDorBlockColumn {
            // The hero gets the `isLocal` and `backend` state holders themselves, not their
            // values, so it can read the backend grade when it arrives after the first render.
            with(ProtectionReadinessHeroContent(result, isLocal, backend, onNavigate)) { Content() }
        }
        MelreDorSectionTitle(stringResource(R.string.readiness_needs_doing))
        MelreDorBlockColumn {
            // Gap rows get `onNavigate` so they can open the screen where a gap is fixed.
            with(ProtectionReadinessGapsContent(result, onNavigate)) { Content() }
        }
        MelreDorSectionTitle(stringResource(R.string.readiness_breakdown))
        MelreDorBlockColumn {
            // The breakdown content is a function value that is run with the column scope as its
            // receiver.
            ProtectionReadinessDimensionsContent(result).invoke(this)
        }
        // This section loads its own data and does not wait for or use `result`.
        YourSituationSection(repository = readinessRepository, onNavigate = onNavigate)
    }
}

/**
 * "Your situation" yes/no answers plus the server checklist of what needs doing
 * next.
 */
@Composable
private fun YourSituationSection(
    repository: ReadinessRepository,
    onNavigate: (String) -> Unit
) {
    // Save runs its coroutine in this scope, so a save in progress is cancelled if the section
    // leaves composition.
    val scope = rememberCoroutineScope()
    // Counter used as the key for the loading effect below; incrementing it restarts that effect
    // and refetches both resources.
    var reload by remember { mutableIntStateOf(0) }
    // Null means the profile is loading; otherwise it holds the success or failure from the
    // repository.
    val profile = remember { mutableStateOf<ApiResult<ReadinessProfileResponse>?>(null) }
    val checklist = remember { mutableStateOf<ApiResult<List<ReadinessTaxonomyNode>>?>(null) }
    // Holds unsaved answers, and null means there are no edits; Save is enabled only while this is
    // non-null.
    val draft = remember { mutableStateOf<ReadinessProfileRequest?>(null) }
    val saving = remember { mutableStateOf(false) }
    // Non-null when the last Save failed.
    val saveError = remember { mutableStateOf<String?>(null) }

    // Both values are cleared before fetching, so a reload shows neither the old profile nor the
    // old checklist. The profile is then fetched before the taxonomy, one after the other.
    LaunchedEffect(reload) {
        profile.value = null
        checklist.value = null
        // Blocking network reads run off the Main thread.
        withContext(Dispatchers.IO) { profile.value = repository.profile() }
        withContext(Dispatchers.IO) { checklist.value = repository.taxonomy() }
    }

    // While the profile is loading or has failed, `stored` is null.
    val loadedProfile = profile.value
    val stored = (loadedProfile as? ApiResult.Success<ReadinessProfileResponse>)?.value
    // The draft wins, then the stored profile, then a default request. For example, with
    // `ownsProperty` stored as true and no draft, that toggle shows yes, and tapping it puts a
    // copy with false into the draft.
    val current = draft.value ?: stored?.toRequest() ?: ReadinessProfileRequest()

    MelreDorSectionTitle(stringResource(R.string.readiness_situation_title))
    MelreDorBlockColumn {
        MelreDorNote(
            body = stringResource(R.string.readiness_situation_intro),
            tone = MelreDorTone.Blue
        )
        // "Not set up" when the profile could not be loaded and nothing is stored.
        if (loadedProfile is ApiResult.Failure && stored == null) {
            // Shown only after a failure; while loading, `loadedProfile` is null and not a
            // Failure, so this note stays hidden.
            MelreDorNote(
                title = stringResource(R.string.readiness_situation_unset_title),
                body = stringResource(R.string.readiness_situation_unset_body),
                tone = MelreDorTone.Gray
            )
        }
        // The error stays on screen until the next Save tap clears it.
        saveError.value?.let { err ->
            MelreDorBanner(
                title = stringResource(R.string.readiness_situation_save_failed),
                body = err,
                tone = MelreDorTone.Red,
                icon = MelreDorIcon.ALERT
            )
        }
        // Each toggle copies `current`, so the first edit seeds the draft from the stored answers,
        // and later edits build on the draft.
        SituationToggle(
            label = stringResource(R.string.readiness_situation_minor_children),
            checked = current.hasMinorChildren,
            onChange = { v -> draft.value = current.copy(hasMinorChildren = v) }
        )
        SituationToggle(
            label = stringResource(R.string.readiness_situation_property),
            checked = current.ownsProperty,
            onChange = { v -> draft.value = current.copy(ownsProperty = v) }
        )
        SituationToggle(
            label = stringResource(R.string.readiness_situation_business),
            checked = current.ownsBusiness,
            onChange = { v -> draft.value = current.copy(ownsBusiness = v) }
        )
        SituationToggle(
            label = stringResource(R.string.readiness_situation_pets),
            checked = current.hasPets,
            onChange = { v -> draft.value = current.copy(hasPets = v) }
        )
        SituationToggle(
            label = stringResource(R.string.readiness_situation_devices),
            checked = current.hasDigitalDevices,
            onChange = { v -> draft.value = current.copy(hasDigitalDevices = v) }
        )
        MelreDorButton(
            stringResource(R.string.readiness_situation_save),
            {
                // Tapping does nothing when there are no unsaved edits.
                val payload = draft.value ?: return@MelreDorButton
                saving.value = true
                // Any earlier error is cleared before the new attempt.
                saveError.value = null
                // Blocking network save runs off the Main thread, then assigns back on Main.
                scope.launch {
                    // Only the network call runs on IO; the state writes after it happen in the
                    // scope's own context.
                    val saveResult = withContext(Dispatchers.IO) {
                        repository.saveProfile(payload)
                    }
                    // On success the draft is dropped and a reload is triggered. Until the refetch
                    // finishes, `stored` is null and the toggles show the default request.
                    when (saveResult) {
                        is ApiResult.Success -> {
                            draft.value = null
                            saving.value = false
                            // Reload so the saved profile and checklist refresh.
                            reload++
                        }
                        is ApiResult.Failure -> {
                            saving.value = false
                            // The draft is kept on failure, so the user can tap Save again with
                            // the same answers.
                            saveError.value = saveResult.message
                        }
                    }
                }
            },
            enabled = draft.value != null && !saving.value,
            loading = saving.value
        )
    }

    (checklist.value as? ApiResult.Success<List<ReadinessTaxonomyNode>>)?.value
        ?.takeIf { it.isNotEmpty() }
        ?.let { nodes ->
            MelreDorSectionTitle(stringResource(R.string.readiness_checklist_title))
            // Reached only for a non-empty success; a failed, loading or empty checklist hides
            // this whole block, title included.
            MelreDorBlockColumn {
                MelreDorNote(
                    body = stringResource(R.string.readiness_checklist_intro),
                    tone = MelreDorTone.Gray
                )
                // Each checklist node is shown under its taxonomy section; a fix
                // route, when present, navigates to its screen.
                MelreDorRowsCard(
                    items = nodes.map { node ->
                        val route = node.fixRoute
                        // The title falls back to the node key when it has no label. The chevron
                        // and the click handler appear only when the node has a fix route.
                        MelreDorRowItem(
                            title = node.label ?: node.key,
                            subtitle = node.section,
                            icon = MelreDorIcon.CHECK,
                            tone = MelreDorTone.Teal,
                            showChevron = route != null,
                            onClick = route?.let { target -> { onNavigate(target) } }
                        )
                    }
                )
            }
        }
}

/**
 * Holds no state of its own: a tap reports the inverse of `checked`, and the caller decides
 * whether the row changes.
 */
@Composable
private fun SituationToggle(
    label: String,
    checked: Boolean,
    onChange: (Boolean) -> Unit
) {
    // A labelled yes/no toggle row, reusing the shared rows card.
    MelreDorRowsCard(
        items = listOf(
            MelreDorRowItem(
                title = label,
                icon = if (checked) MelreDorIcon.CHECK else MelreDorIcon.MINUS,
                tone = if (checked) MelreDorTone.Green else MelreDorTone.Gray,
                trailingValue = stringResource(
                    if (checked) R.string.readiness_situation_yes
                    else R.string.readiness_situation_no
                ),
                trailingValueTone = if (checked) MelreDorTone.Green else MelreDorTone.Gray,
                showChevron = false,
                onClick = { onChange(!checked) }
            )
        )
    )
}

// -------------------------------------------------------------------- colors

internal fun gradeTone(score: Int): MelreDorTone =
    when {
        // Lower bounds are inclusive: 80 gives Green, 79 and 50 give Orange, and 49 gives Red.
        score >= 80 -> MelreDorTone.Green
        score >= 50 -> MelreDorTone.Orange
        else -> MelreDorTone.Red
    }

// ------------------------------------------------------------- fix click action

/**
 * A secondary "Fix" button for a readiness item; its content description names
 * the item it fixes.
 */
@Composable
internal fun ReadinessFixButton(
    targetLabel: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // The same localized "Fix" text is used both as the visible label and as the first part of the
    // spoken description.
    val label = stringResource(R.string.readiness_fix)
    MelreDorButton(
        label = label,
        onClick = onClick,
        modifier = modifier.semantics(mergeDescendants = true) {
            // With descendants merged, a screen reader reads the button as one node, for example
            // the fix label followed by a colon and the item's label.
            contentDescription = "$label: $targetLabel"
        },
        variant = MelreDorButtonVariant.Secondary
    )
}

// ----------------------------------------------------------- repositories port

/** Adapts the live repositories to a [ReadinessProbe]. */
fun buildProbe(
    nomineesRepository: NomineesRepository,
    vaultRepository: VaultRepository,
    documentsRepository: DocumentsRepository,
    lifeCheckRepository: LifeCheckRepository,
    executorRepository: ExecutorRepository,
    rulesRepository: RulesRepository,
    profileRepository: ProfileRepository,
    consentRepository: ConsentRepository,
    auditRepository: AuditRepository,
    recoveryRepository: RecoveryRepository
): ReadinessProbe = object : ReadinessProbe {
    // Each source is fetched once, up front.

    private val nominees = nomineesRepository.listCurrentOwnerNominees()
    // Every property above and below is set while the object is built, so `buildProbe` makes all
    // the repository calls at once on the caller's thread. Later calls to the overrides reuse
    // those results and never refetch.
    override fun nominees(): ApiResult<NomineeCounts> = nominees.map(NomineeCountsMapper)

    private val vault = vaultRepository.listItems()
    // A failed vault listing comes back as that same failure, not as a count of zero.
    override fun vaultItemCount(): ApiResult<Int> = vault.map(VaultItemCount)

    private val docs = documentsRepository.listDocuments()
    // Category, type and title are joined by spaces and lowercased into one string per document,
    // so a search can match any field regardless of case.
    override fun documentHaystacks(): ApiResult<List<String>> = docs.map(DocumentHaystacks)

    private val recovery = recoveryRepository.listContacts()
    override fun recoveryReadiness(): ApiResult<RecoveryReadiness> = recovery.map(RecoveryReadinessMapper)

    private val executor = executorRepository.getConfig()
    // Any successful config counts as configured, whatever its fields hold. A failure for which
    // `isEmptyOk` is true becomes false, and any other failure passes through.
    override fun executorConfigured(): ApiResult<Boolean> = when (val r = executor) {
        is ApiResult.Success<ExecutorConfigDTO> -> ApiResult.Success(true)
        is ApiResult.Failure ->
            if (r.isEmptyOk()) ApiResult.Success(false) else r
    }

    private val settings = lifeCheckRepository.getSettings()
    // Settings and status are read separately, and `checkIn` combines them.
    private val status = lifeCheckRepository.status()

    // Check-in is active when the settings load and overdue when any check was
    // missed; a failure of either read that isn't an empty state passes through.
    override fun checkIn(): ApiResult<ProtectionCheckIn> {
        // Settings are checked first, so when both reads fail for real, the settings failure is
        // the one returned.
        if (settings is ApiResult.Failure && !settings.isEmptyOk()) return settings
        if (status is ApiResult.Failure && !status.isEmptyOk()) return status
        // For example, settings loaded and status showing 2 missed checks gives active and
        // overdue. An empty settings state with status showing 0 missed gives neither.
        return ApiResult.Success(
            ProtectionCheckIn(
                active = settings is ApiResult.Success,
                overdue = (status as? ApiResult.Success<AliveStatusResponse>)
                    ?.value?.let { it.missedChecks > 0 } == true
            )
        )
    }

    private val rules = rulesRepository.listRules()
    override fun rules(): ApiResult<RuleCounts> = rules.map(RuleCountsMapper)

    private val profile = profileRepository.getCurrentProfile()
    override fun profileCompleteness(): ApiResult<Double> = profile.map(ProfileCompleteness)

    private val consents = consentRepository.listConsents()
    override fun consentActive(): ApiResult<Boolean> = consents.map(ConsentActive)

    // A single page of 50 entries backs both activity methods below.
    private val activity = auditRepository.getMyActivity(size = 50)
    // The most recent dated entry on the page is used. An empty page, or one with no dated
    // entry, counts as no activity at all.
    override fun activityDaysAgo(): ApiResult<Int> = activity.map { ActivityDaysAgo(it) ?: Int.MAX_VALUE }

    // Counts only events in that first page, so security events older than the fiftieth entry are
    // not seen.
    override fun recentSecurityEventCount(): ApiResult<Int> = activity.map(RecentSecurityEventCount)
}

/** Transforms a success value; a failure passes through unchanged. */
private fun <T, R> ApiResult<T>.map(transform: (T) -> R): ApiResult<R> = when (this) {
    is ApiResult.Success -> ApiResult.Success(transform(value))
    is ApiResult.Failure -> this
}

/**
 * The pattern has no zone, so timestamps are read in the device's default time zone; `Locale.US`
 * keeps the digits and the parsing independent of the device language.
 */
private val ISO = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US)

/**
 * Returns whole days since `createdAt`, or null when there is no timestamp or it can't be parsed.
 */
internal fun daysAgo(createdAt: String?): Int? {
    // Null, empty and whitespace-only strings are all treated as no timestamp.
    if (createdAt.isNullOrBlank()) return null
    return try {
        // Keeping the first 19 characters drops fractional seconds and any zone suffix, leaving
        // the date-and-seconds part the pattern expects.
        val parsed = ISO.parse(createdAt.take(19)) ?: return null
        val delta = System.currentTimeMillis() - parsed.time
        // A future timestamp counts as 0 days. Division truncates, so 36 hours ago gives 1.
        if (delta < 0) 0 else (delta / 86_400_000L).toInt()
    } catch (e: Exception) {
        // Any parse error is treated the same as a missing timestamp.
        null
    }
}

/**
 * True when an audit event reads as a security/fraud signal or carries a risk
 * score of at least 50. A missing risk score counts as not high.
 */
internal fun isSecurityEvent(eventType: String?, action: String?, riskScore: Int?): Boolean {
    // Missing fields become empty strings, and the upper-casing makes the keyword check ignore
    // case, so "login_fail" in either field matches.
    val text = "${eventType ?: ""} ${action ?: ""}".uppercase()
    // Matches are substrings, so any type or action containing one of these words counts, wherever
    // the word appears.
    val keyword = text.contains("SECURITY") || text.contains("FRAUD") || text.contains("RISK")
        || text.contains("LOGIN_FAIL") || text.contains("UNAUTHORIZED")
        || text.contains("LOCKED") || text.contains("BREACH")
    // 49 is not high risk and 50 is; a keyword match alone is enough even when the score is low.
    val highRisk = riskScore != null && riskScore >= 50
    return keyword || highRisk
}
