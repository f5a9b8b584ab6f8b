/*
 * Packs the passkey enrolment inputs into a no-argument callback, so a caller can start enrolment
 * without capturing them itself. Each call forwards the values fixed at construction to enrol.
 */
package com.melredor.android.ui.security

import android.content.Context

import androidx.compose.runtime.MutableState

import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.passkeys.PasskeyRepository
import com.melredor.android.feature.passkeys.PasskeySummary
import com.melredor.android.ui.design.MelreDorTone

import kotlinx.coroutines.CoroutineScope

internal class EnrolPasskeyAction(
    private val supported: Boolean,
    private val scope: CoroutineScope,
    private val busy: MutableState<Boolean>,
    private val message: MutableState<String?>,
    private val context: Context,
    private val genericFailure: String,
    private val repository: PasskeyRepository,
    private val messageTone: MutableState<MelreDorTone>,
    private val loaded: MutableState<ApiResult<List<PasskeySummary>>?>,
) : () -> Unit {
    /**
     * The MutableState holders are passed as shared references, not copies. So enrol works on the
     * same busy, message, tone and loaded state that the creator of this object reads.
     */
    override fun invoke(): Unit = enrol(supported, scope, busy, message, context, genericFailure, repository, messageTone, loaded)
}
