/*
 * Runs the executor screen's refresh and mutation flow, and gives plain access to its form and
 * task-card fields. act checks busy, runs the caller's mutation on the IO dispatcher, then calls
 * reload, which fetches the config and then the tasks one after the other. The notice is written
 * only after that reload ends. The field helpers only read or write the MutableState passed in.
 */
package com.melredor.android.ui.executor

import androidx.compose.runtime.MutableState
import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.executor.ExecutorConfigDTO
import com.melredor.android.feature.executor.ExecutorRepository
import com.melredor.android.feature.executor.ExecutorTaskDTO
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

// Screen-level state helpers shared by the executor screen's handler classes: each takes the
// screen's MutableState holders, so every handler reads and writes the same state.

/** Fetches the config, then the tasks, holding [loading] true until both return or one throws. */
internal suspend fun reload(
    loading: MutableState<Boolean>,
    repository: ExecutorRepository,
    config: MutableState<in ApiResult<ExecutorConfigDTO>>,
    tasks: MutableState<in ApiResult<List<ExecutorTaskDTO>>>,
) {
    // If getConfig throws, tasks is not fetched and keeps its old value, but finally still clears
    // loading.
    loading.value = true
    try {
        // The two fetches run in sequence, so for a moment config holds the new result while tasks
        // still holds the previous one.
        config.value = withContext(Dispatchers.IO) { repository.getConfig() }
        tasks.value = withContext(Dispatchers.IO) { repository.listTasks() }
    } finally {
        loading.value = false
    }
}

/**
 * Runs one mutation ([message] returns the notice text) off the main thread, reloads, then shows
 * the notice. A call while [busy] is dropped.
 */
internal fun act(
    scope: CoroutineScope,
    busy: MutableState<Boolean>,
    loading: MutableState<Boolean>,
    repository: ExecutorRepository,
    config: MutableState<in ApiResult<ExecutorConfigDTO>>,
    tasks: MutableState<in ApiResult<List<ExecutorTaskDTO>>>,
    notice: MutableState<String?>,
    message: () -> String?,
) {
    // The check and the set both happen before launch, so a second call made before the coroutine
    // starts is already dropped.
    if (busy.value) return
    busy.value = true
    scope.launch {
        try {
            val text = withContext(Dispatchers.IO) { message() }
            reload(loading, repository, config, tasks)
            notice.value = text
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            notice.value = e.message
        } finally {
            // busy is cleared on success, failure and cancellation alike.
            busy.value = false
        }
    }
}

internal fun getFormName(name: MutableState<String>): String = name.value

internal fun setFormName(name: MutableState<String>, value: String) {
    name.value = value
}

internal fun getFormType(type: MutableState<String>): String = type.value

internal fun setFormType(type: MutableState<String>, value: String) {
    type.value = value
}

internal fun getFormEmail(email: MutableState<String>): String = email.value

internal fun setFormEmail(email: MutableState<String>, value: String) {
    email.value = value
}

internal fun getFormPhone(phone: MutableState<String>): String = phone.value

internal fun setFormPhone(phone: MutableState<String>, value: String) {
    phone.value = value
}

internal fun getFormTimeLock(timeLock: MutableState<String>): String = timeLock.value

internal fun setFormTimeLock(timeLock: MutableState<String>, value: String) {
    timeLock.value = value
}

internal fun getFormCourtOrder(courtOrder: MutableState<Boolean>): Boolean = courtOrder.value

internal fun setFormCourtOrder(courtOrder: MutableState<Boolean>, value: Boolean) {
    courtOrder.value = value
}

/**
 * Unlike the setForm helpers, the task-card setters are extensions on the state holder itself.
 */
internal fun MutableState<String>.setTaskCardTitle(value: String) {
    this.value = value
}

internal fun MutableState<String>.setTaskCardDescription(value: String) {
    this.value = value
}

internal fun MutableState<String>.setTaskCardDueDate(value: String) {
    this.value = value
}
