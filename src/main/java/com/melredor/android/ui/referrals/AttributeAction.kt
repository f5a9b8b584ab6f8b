/*
 * Submits the entered referral code to the repository from a coroutine and reports the outcome
 * through shared Compose state. The busy flag is set for the length of the request. On success the
 * input is cleared and a notice is shown; on failure the error message is exposed.
 */
package com.melredor.android.ui.referrals

import androidx.compose.runtime.MutableState
import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.referrals.ReferralsRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class AttributeAction(
    private val scope: CoroutineScope,
    private val attributedMessage: String,
    private val busy: MutableState<Boolean>,
    private val repository: ReferralsRepository,
    private val enteredCode: MutableState<String>,
    private val notice: MutableState<String?>,
    private val error: MutableState<String?>,
) : () -> Unit {
    private val attribute: () -> Unit = {
        scope.launch {
            busy.value = true
            // The code is read inside the IO block, so it is whatever the field holds when that
            // block runs.
            val result = withContext(Dispatchers.IO) { repository.attribute(enteredCode.value) }
            busy.value = false
            when (result) {
                is ApiResult.Success -> {
                    // The input is cleared only on success, so a failed code stays in the field
                    // for another attempt.
                    enteredCode.value = ""
                    notice.value = attributedMessage
                }
                is ApiResult.Failure -> error.value = result.message
            }
        }
    }

    override fun invoke() {
        attribute.invoke()
    }
}
