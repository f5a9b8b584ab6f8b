package com.melredor.android.ui.lifecheck

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.core.alive.OwnerPresenceAssertion
import com.melredor.android.feature.lifecheck.AliveCheckEventDTO
import com.melredor.android.feature.lifecheck.LifeCheckState
import com.melredor.android.feature.lifecheck.LifeConfidenceResponse
import com.melredor.android.feature.lifecheck.WelfareCheckDTO
import com.melredor.android.ui.design.MelreDorBlockCard
import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorPalette
import com.melredor.android.ui.design.MelreDorSpace
import com.melredor.android.ui.design.MelreDorTimelineEntry
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.security.assertOwnerPresence
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

private fun lifeCheckStateValue(state: MutableState<LifeCheckState>) = state.value

private fun setLifeCheckState(state: MutableState<LifeCheckState>, value: LifeCheckState) {
    state.value = value
}

internal fun unsentSinceValue(state: MutableState<Long?>) = state.value

private fun setUnsentSince(state: MutableState<Long?>, value: Long?) {
    state.value = value
}

private fun confirmingSafeValue(state: MutableState<Boolean>) = state.value

internal fun setConfirmingSafe(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

/** Launches [block] in [scope] and runs it on the IO dispatcher. */
internal fun runLifeCheck(scope: CoroutineScope, block: () -> Unit): Job = scope.launch {
    // The block runs off the caller's dispatcher, so blocking work in it never stalls the UI
    // thread.
    withContext(Dispatchers.IO) { block() }
}

internal fun checkIn(
    context: Context,
    presenceTitle: String,
    presenceSubtitle: String,
    scope: CoroutineScope,
    send: (OwnerPresenceAssertion) -> Unit,
) {
    // The assertion is sent only after the device presence check succeeds. A failed or dismissed
    // prompt sends nothing and leaves no trace here.
    assertOwnerPresence(
        context = context,
        biometricTitle = presenceTitle,
        biometricSubtitle = presenceSubtitle,
        onDeviceSuccess = { assertion -> runLifeCheck(scope) { send(assertion) } },
        onDeviceFailure = {},
    )
}

/**
 * For example, score 72 with a null band gives "72/100", and with band "HIGH" it gives "72/100 ·
 * HIGH".
 */
internal fun confidenceLabel(confidence: LifeConfidenceResponse): String = "${confidence.score}/100" + (confidence.band?.let { " · $it" } ?: "")

/** Localized frequency label; falls back to the raw value for unknown codes. */
@Composable
internal fun frequencyDisplayName(frequency: String): String = CHECK_FREQUENCIES.firstOrNull { it.first == frequency.uppercase() }?.let { stringResource(it.second) } ?: frequency

/**
 * Title joins the non-null status and response with " · ", and uses sentFallback when both are
 * null. Status matching for tone ignores case, and a null or unknown status falls back to Gray.
 * The entry is highlighted only when status is null or blank.
 */
internal fun WelfareCheckDTO.toTimelineEntry(sentFallback: String): MelreDorTimelineEntry = MelreDorTimelineEntry(
    title = listOfNotNull(status, response).joinToString(" · ").ifBlank { sentFallback },
    date = createdAt,
    tone = when (status?.uppercase()) {
        "SENT" -> MelreDorTone.Orange
        "PENDING" -> MelreDorTone.Orange
        "RESPONDED" -> MelreDorTone.Green
        "CONFIRMED" -> MelreDorTone.Green
        else -> MelreDorTone.Gray
    },
    highlighted = status.isNullOrBlank(),
)

@Composable
internal fun PendingCheckCard(pending: AliveCheckEventDTO, onAcknowledge: (Long) -> Unit) {
    MelreDorBlockCard {
        Column(
            modifier = Modifier.fillMaxWidth().padding(MelreDorSpace.md),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                text = stringResource(R.string.life_check_pending_title),
                color = MelreDorPalette.ink,
                style = MaterialTheme.typography.titleSmall,
            )
            // The expiry line and its spacer appear only when expiresAt is present.
            pending.expiresAt?.let { expiresAt ->
                Spacer(Modifier.height(MelreDorSpace.xs))
                Text(
                    text = stringResource(R.string.life_check_pending_expires, expiresAt),
                    color = MelreDorPalette.muted,
                    style = MaterialTheme.typography.bodySmall,
                )
            }
            Spacer(Modifier.height(MelreDorSpace.m))
            // The click lambda is remembered against both pending and onAcknowledge, so it is
            // rebuilt when either changes and always acknowledges the current pending id.
            MelreDorButton(stringResource(R.string.life_check_ack_alive), remember(pending, onAcknowledge) { { onAcknowledge(pending.id) } })
        }
    }
}
