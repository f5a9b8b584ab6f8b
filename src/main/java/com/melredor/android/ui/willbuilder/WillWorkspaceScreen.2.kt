package com.melredor.android.ui.willbuilder

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.willbuilder.WillBuilderRepository
import com.melredor.android.feature.willbuilder.WillDraftCodec
import com.melredor.android.feature.willbuilder.WillDraftContent
import com.melredor.android.feature.willbuilder.WillDraftRequest
import com.melredor.android.feature.willbuilder.WillWorkspaceViewModel
import com.melredor.android.ui.design.MelreDorBlockColumn
import com.melredor.android.ui.design.MelreDorHeroCard
import com.melredor.android.ui.design.MelreDorSectionTitle
import com.melredor.android.ui.design.MelreDorTone
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

// Reload and save actions for the will draft, and the progress section that summarises it.
private fun reload(scope: CoroutineScope, busy: MutableState<Boolean>, viewModel: WillWorkspaceViewModel) {
    if (busy.value) return
    busy.value = true
    scope.launch {
        try {
            withContext(Dispatchers.IO) { reloadWorkspaceData(viewModel) }
        } finally {
            // Runs even if the reload throws, so the screen never stays locked.
            busy.value = false
        }
    }
}

internal fun act(
    scope: CoroutineScope,
    busy: MutableState<Boolean>,
    notice: MutableState<String?>,
    edited: MutableState<WillDraftContent?>,
    viewModel: WillWorkspaceViewModel,
    message: String,
    reseed: Boolean = false,
    call: () -> ApiResult<*>,
) {
    // A second action while one is in flight is ignored, not queued.
    if (busy.value) return
    busy.value = true
    scope.launch {
        val result = withContext(Dispatchers.IO) { call() }
        notice.value = when (result) {
            is ApiResult.Success -> message
            is ApiResult.Failure -> result.message
        }
        // Cleared before reload because reload returns early while busy is true, which would skip
        // the refresh.
        busy.value = false
        if (result is ApiResult.Success) {
            // Dropping the local edit lets the screen re-seed from the reloaded draft instead of
            // keeping stale edits.
            if (reseed) edited.value = null
            reload(scope, busy, viewModel)
        }
    }
}

internal fun persistWorking(
    dek: ByteArray?,
    edited: MutableState<WillDraftContent?>,
    willBuilderRepository: WillBuilderRepository,
    scope: CoroutineScope,
    busy: MutableState<Boolean>,
    notice: MutableState<String?>,
    viewModel: WillWorkspaceViewModel,
) {
    // Without a key nothing is encrypted or sent, and no notice is shown.
    val key = dek ?: return
    val content = edited.value ?: WillDraftContent()
    // Captured on the calling thread before the IO block, so the encrypted blob reflects the
    // content at tap time.
    val version = WillDraftCodec.recordVersion(content)
    act(
        scope, busy, notice, edited, viewModel,
        "Draft saved. It is still a draft.",
        reseed = true,
    ) {
        val blob = WillDraftCodec.encrypt(version, key)
        // A blank or whitespace-only jurisdiction is sent as null.
        willBuilderRepository.saveDraft(
            WillDraftRequest(
                blob = blob,
                schemaVersion = 1,
                jurisdictionCode = content.jurisdiction.trim().ifEmpty { null },
                completenessPercent = WillDraftCodec.completion(content).percent,
                attorneyReviewAcknowledged = content.attorneyReviewAcknowledged,
            ),
        )
    }
}

// MARK: - Sections

@Composable
private fun ProgressSection(content: WillDraftContent) {
    val c = WillDraftCodec.completion(content)
    MelreDorSectionTitle(stringResource(R.string.will_ws_draft_title))
    MelreDorBlockColumn {
        // Percent maps to a fraction, e.g. 75 gives a progress of 0.75.
        MelreDorHeroCard(
            eyebrow = stringResource(R.string.will_ws_ready_label),
            head = "${c.percent}%",
            sub = if (c.missingFields.isEmpty()) {
                "Nothing outstanding — which means ready to REVIEW, not ready to sign."
            } else {
                "Still missing: ${c.missingFields.joinToString(", ")}."
            },
            badge = if (c.missingFields.isEmpty()) "COMPLETE" to MelreDorTone.Green else "IN PROGRESS" to MelreDorTone.Orange,
            progress = c.percent / 100f,
            progressLabel = "Filled in",
        )
    }
}
