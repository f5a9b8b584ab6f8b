/*
 * Shows how much storage the user's documents take against their plan quota, built from two
 * repositories through a StorageUsageViewModel. The view model is created once and reports each
 * new StorageUsageState through its onStateChange callback into a Compose state holder. Reading
 * that holder recomposes the screen. The first load starts when the screen enters composition, and
 * retry starts another in the screen's coroutine scope. Each recomposition derives the used bytes,
 * quota, fraction and fullness from the Content state, picks the scaffold phase, then lays out the
 * cards and links, with humanBytes turning byte counts into 1024-based units.
 */
package com.melredor.android.ui.documents

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.res.stringResource

import com.melredor.android.R
import com.melredor.android.feature.billing.BillingRepository
import com.melredor.android.feature.documents.DocumentSummary
import com.melredor.android.feature.documents.DocumentsRepository
import com.melredor.android.feature.documents.StorageUsageState
import com.melredor.android.feature.documents.StorageUsageViewModel
import com.melredor.android.ui.design.MelreDorBanner
import com.melredor.android.ui.design.MelreDorBlockColumn
import com.melredor.android.ui.design.MelreDorHeroCard
import com.melredor.android.ui.design.MelreDorKeyValueCard
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorRowItem
import com.melredor.android.ui.design.MelreDorRowsCard
import com.melredor.android.ui.design.MelreDorScreenScaffold
import com.melredor.android.ui.design.MelreDorScreenState
import com.melredor.android.ui.design.MelreDorSectionTitle
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * These are 1024-based units: 2^30, 2^10 and 2^20 bytes, stored as Double so the divisions in
 * humanBytes give fractions.
 */
private const val BYTES_PER_GB = 1_073_741_824.0
private const val BYTES_PER_KB = 1_024.0
private const val BYTES_PER_MB = 1_048_576.0

/**
 * Storage usage screen: hero card with the used bytes against the plan
 * quota, a plan summary, the largest files, and links onward to
 * documents and billing.
 *
 * Data: [DocumentsRepository] (the user's documents) and
 * [BillingRepository] (the plan entitlements), combined by
 * [StorageUsageViewModel].
 */
@Composable
fun StorageUsageScreen(
    repository: DocumentsRepository,
    billingRepository: BillingRepository,
    onOpenDocuments: () -> Unit = {},
    onOpenPlans: () -> Unit = {},
) {
    // The state starts as Loading, so the scaffold shows its loading phase until the view model
    // reports a result; only the onStateChange callback writes it afterwards.
    var state by remember { mutableStateOf<StorageUsageState>(StorageUsageState.Loading) }
    val scope = rememberCoroutineScope()
    // remember has no keys, so one view model survives recompositions, and its lambdas keep the
    // repositories passed on the first composition even if later calls pass others.
    val viewModel = remember {
        StorageUsageViewModel(
            fetchDocuments = { repository.listDocuments() },
            fetchEntitlements = { billingRepository.entitlements() },
            onStateChange = { state = it },
        )
    }

    // Loading hits the repositories, so run it off the main thread.
    suspend fun reload() {
        // The call suspends until load returns; the results reach the screen only through
        // onStateChange, not as a return value.
        withContext(Dispatchers.IO) { viewModel.load() }
    }

    // Keying on Unit runs the first load once each time the screen enters composition, not on
    // every recomposition.
    LaunchedEffect(Unit) { reload() }

    // Copying the delegated property into a local val lets the when below smart-cast it, so
    // current.message is reachable in the Error branch.
    val current = state
    val content = current as? StorageUsageState.Content
    // Outside Content, used falls back to 0 and quota to null, and these defaults feed fraction,
    // isFull and the hero card.
    val used = content?.usedBytes ?: 0L
    val quota = content?.quotaBytes
    val fraction = StorageUsageViewModel.fraction(used, quota)
    val full = StorageUsageViewModel.isFull(used, quota)
    val unknownPlan = stringResource(R.string.storage_plan_unknown)
    // A missing or blank plan code becomes null, so the summary shows the unknown-plan label
    // instead.
    val planLabel = content?.planCode?.takeIf { it.isNotBlank() }

    // Maps the load state onto the scaffold's loading/error/empty/content phases.
    val shellState = when {
        current is StorageUsageState.Loading -> MelreDorScreenState.Loading
        current is StorageUsageState.Error -> MelreDorScreenState.Error(
            title = stringResource(R.string.storage_error_title),
            body = current.message,
            retryLabel = stringResource(R.string.action_retry),
        )
        // Loading and Error are checked first, so the empty phase appears only for loaded Content
        // holding zero documents; its action opens the documents screen.
        content != null && content.documentCount == 0 -> MelreDorScreenState.Empty(
            title = stringResource(R.string.storage_empty_title),
            body = stringResource(R.string.storage_empty_body),
            actionLabel = stringResource(R.string.storage_open_documents),
        )
        else -> MelreDorScreenState.Content
    }

    MelreDorScreenScaffold(
        title = stringResource(R.string.section_storage),
        eyebrow = stringResource(R.string.storage_eyebrow),
        subtitle = "Encrypted files count against your plan; vault entries do not.",
        state = shellState,
        onRetry = { scope.launch { reload() } },
        onEmptyAction = onOpenDocuments,
    ) {
        MelreDorBlockColumn {
            MelreDorHeroCard(
                label = stringResource(R.string.storage_hero_label),
                value = when {
                    // With a quota the value reads as used against quota, e.g. 524288000 and
                    // 1073741824 bytes give "500.0 MB" and "1.0 GB".
                    quota != null ->
                        stringResource(R.string.storage_used_of, humanBytes(used), humanBytes(quota))
                    else -> humanBytes(used)
                },
                subtitle = if (full) {
                    stringResource(R.string.storage_hero_sub_full)
                } else {
                    stringResource(R.string.storage_hero_sub_count, content?.documentCount ?: 0)
                },
                badge = if (full) {
                    stringResource(R.string.storage_badge_full) to MelreDorTone.Red
                } else {
                    stringResource(R.string.storage_badge_ok) to MelreDorTone.Green
                },
                progress = fraction,
                progressLabel = stringResource(R.string.storage_progress_label),
            )
            // The full banner takes priority, so at most one banner shows, and the unknown-quota
            // banner appears only when the usage is not full.
            if (full) {
                MelreDorBanner(
                    tone = MelreDorTone.Red,
                    title = stringResource(R.string.storage_full_banner_title),
                    body = stringResource(R.string.storage_full_banner_body),
                    icon = MelreDorIcon.ALERT,
                    actionLabel = stringResource(R.string.storage_upgrade),
                    onAction = onOpenPlans,
                )
            } else if (quota == null) {
                // No quota is known for the plan; say so instead of
                // showing a ratio.
                MelreDorBanner(
                    title = stringResource(R.string.storage_unknown_quota_title),
                    body = stringResource(R.string.storage_unknown_quota_body),
                    tone = MelreDorTone.Blue,
                    icon = MelreDorIcon.DATABASE,
                )
            }
            // The quota row reuses the unknown-plan label when no quota is known.
            MelreDorKeyValueCard(
                title = stringResource(R.string.storage_summary_title),
                rows = listOf(
                    stringResource(R.string.storage_field_plan) to
                        (planLabel ?: unknownPlan),
                    stringResource(R.string.storage_field_quota) to
                        (quota?.let(::humanBytes) ?: unknownPlan),
                ),
            )
        }

        // Files keep the order the state gives them; the section is hidden when the list is empty
        // or the state is not Content.
        val largest = content?.largest.orEmpty()
        if (largest.isNotEmpty()) {
            MelreDorSectionTitle(stringResource(R.string.storage_largest_title))
            MelreDorBlockColumn {
                MelreDorRowsCard(items = largest.map { it.toRowItem() })
            }
        }

        // The navigation rows and note show whatever the state, as long as the scaffold is in its
        // content phase.
        MelreDorBlockColumn {
            MelreDorRowsCard(
                items = listOf(
                    MelreDorRowItem(
                        title = stringResource(R.string.section_documents),
                        subtitle = stringResource(R.string.storage_row_documents_sub),
                        icon = MelreDorIcon.FILE,
                        tone = MelreDorTone.Purple,
                        onClick = onOpenDocuments,
                    ),
                    MelreDorRowItem(
                        title = stringResource(R.string.section_billing),
                        subtitle = stringResource(R.string.storage_row_billing_sub),
                        icon = MelreDorIcon.CARD,
                        tone = MelreDorTone.Gold,
                        onClick = onOpenPlans,
                    ),
                ),
            )
            MelreDorNote(
                body = stringResource(R.string.storage_note_body),
                title = stringResource(R.string.storage_note_title),
                tone = MelreDorTone.Blue,
            )
        }
    }
}

/**
 * The subtitle joins only the non-null values of category and mimeType with a middle dot, so both
 * null gives an empty subtitle, and a missing size shows as "0 B".
 */
@Composable
private fun DocumentSummary.toRowItem() = MelreDorRowItem(
    title = title,
    subtitle = listOfNotNull(category, mimeType).joinToString(" · "),
    icon = MelreDorIcon.FILE,
    tone = MelreDorTone.Blue,
    trailingValue = humanBytes(fileSize ?: 0L),
    showChevron = false,
)

/**
 * Thresholds are checked from largest to smallest, so each value uses the biggest unit it reaches.
 * For example, 1572864 gives "1.5 MB" and 1536 gives "2 KB" with zero decimals. Values under 1024,
 * including negatives, print as raw bytes, and format uses the default locale for the decimal
 * separator.
 */
fun humanBytes(bytes: Long): String = when {
    bytes >= BYTES_PER_GB -> "%.1f GB".format(bytes / BYTES_PER_GB)
    bytes >= BYTES_PER_MB -> "%.1f MB".format(bytes / BYTES_PER_MB)
    bytes >= BYTES_PER_KB -> "%.0f KB".format(bytes / BYTES_PER_KB)
    else -> "$bytes B"
}
