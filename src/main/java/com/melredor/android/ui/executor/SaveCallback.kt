/*
 * Collects the form states into one ExecutorConfigRequest and passes it to onSave; name and email
 * are trimmed, while type is sent as stored.
 */
package com.melredor.android.ui.executor

import androidx.compose.runtime.MutableState
import com.melredor.android.feature.executor.ExecutorConfigRequest

// Submit: a blank phone goes as null, and a time lock that isn't a number goes as null.
internal class SaveCallback(
    private val onSave: (ExecutorConfigRequest) -> Unit,
    private val name: MutableState<String>,
    private val type: MutableState<String>,
    private val email: MutableState<String>,
    private val phone: MutableState<String>,
    private val timeLock: MutableState<String>,
    private val courtOrder: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        onSave(
            ExecutorConfigRequest(
                executorName = getFormName(name).trim(),
                executorType = getFormType(type),
                executorEmail = getFormEmail(email).trim(),
                executorPhone = getFormPhone(phone).trim().ifBlank { null },
                timeLockDays = getFormTimeLock(timeLock).toIntOrNull(),
                courtOrderRequired = getFormCourtOrder(courtOrder)
            )
        )
    }
}
