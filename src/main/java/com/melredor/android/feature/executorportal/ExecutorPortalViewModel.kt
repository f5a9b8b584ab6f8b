/*
 * Drives the executor portal through its sign-in and task states, passing each new state to
 * onStateChange. start shows the task list when a session already exists, and otherwise shows a
 * sign-in form. requestCode must succeed before verifyCode can run, because verifyCode needs the
 * codeSent flag that only a successful request sets. Each injected call runs synchronously inside
 * its method, with a working state emitted before it and a result state after. The last sign-in
 * and task states are kept in two fields so later handlers can copy from them.
 */
package com.melredor.android.feature.executorportal

import com.melredor.android.core.network.ApiResult
import com.melredor.android.core.network.isOffline
import com.melredor.android.feature.executor.ExecutorTaskDTO
import com.melredor.android.feature.executor.ExecutorTaskStatus

/**
 * The executor sign-in + task flow state machine: a two-step email OTP exchange,
 * then the owner's task list.
 *
 * A pure, synchronous, framework-free class (all dependencies injected) so it is
 * unit-testable on the plain JVM without coroutines/Android/Compose mocking.
 */
internal class ExecutorPortalViewModel(
    private val requestOtpCall: (String, String) -> ApiResult<Unit>,
    private val verifyOtpCall: (String, String, String) -> ApiResult<ExecutorSessionResponse>,
    private val tasksCall: () -> ApiResult<List<ExecutorTaskDTO>>,
    private val updateStatusCall: (String, ExecutorTaskStatus) -> ApiResult<ExecutorTaskDTO>,
    private val hasSession: () -> Boolean,
    private val onStateChange: (ExecutorPortalState) -> Unit,
) {
    /**
     * Set by emit and cleared by emitTasks, so once tasks are shown the sign-in handlers return
     * without doing anything.
     */
    private var signIn: ExecutorSignIn? = null
    private var tasks: ExecutorTasks? = null

    /** Restore an existing executor session (skip straight to the task list) or ask for a code. */
    fun start(ownerUserId: String) {
        if (hasSession()) loadTasks() else emit(ExecutorSignIn(ownerUserId = ownerUserId))
    }

    fun onEmailChange(value: String) {
        signIn?.let { emit(it.copy(email = value, message = null)) }
    }

    fun onOtpChange(value: String) {
        // Non-digits are dropped, so a pasted "12 34" is stored as "1234".
        signIn?.let { emit(it.copy(otp = value.filter(Char::isDigit), message = null)) }
    }

    /** Request a one-time code for the entered email. */
    fun requestCode() {
        val current = signIn ?: return
        if (!current.canRequestCode) return
        // Emitted before the blocking call so the form shows as busy; the result emits from
        // `current`, which leaves working false again.
        emit(current.copy(working = true, message = null, offline = false))
        when (val result = requestOtpCall(current.ownerUserId, current.email.trim())) {
            is ApiResult.Success ->
                emit(current.copy(working = false, codeSent = true, message = CODE_SENT))
            is ApiResult.Failure ->
                emit(current.copy(working = false, message = result.message, offline = result.isOffline()))
        }
    }

    /** Exchange the code for a session, then load the task list. */
    fun verifyCode() {
        val current = signIn ?: return
        if (!current.canVerify) return
        emit(current.copy(working = true, message = null, offline = false))
        when (val result = verifyOtpCall(current.ownerUserId, current.email.trim(), current.otp.trim())) {
            is ApiResult.Success -> loadTasks()
            is ApiResult.Failure ->
                emit(current.copy(working = false, otp = "", message = result.message, offline = result.isOffline()))
        }
    }

    fun loadTasks() {
        // Loading and error states go straight to onStateChange and are not stored in the fields.
        onStateChange(ExecutorPortalState.Loading)
        when (val result = tasksCall()) {
            is ApiResult.Success -> {
                val rows = result.value
                    .sortedBy(ExecutorTaskDTO::orderIndex)
                    .map { it.toRow() }
                emitTasks(ExecutorTasks(rows = rows))
            }
            is ApiResult.Failure ->
                onStateChange(ExecutorPortalError(result.message, result.isOffline(), result.traceId))
        }
    }

    /** Update a task's status and replace its row with the returned task. */
    fun setStatus(taskId: String, status: ExecutorTaskStatus) {
        val current = tasks ?: return
        // Ignores a second update while one is in flight.
        if (current.working) return
        emitTasks(current.copy(working = true, message = null))
        when (val result = updateStatusCall(taskId, status)) {
            is ApiResult.Success -> {
                // Only the row whose id matches is replaced; if no id matches, the rows stay the
                // same.
                val rows = current.rows.map { if (it.id == taskId) result.value.toRow() else it }
                emitTasks(current.copy(rows = rows, working = false, message = null))
            }
            is ApiResult.Failure -> emitTasks(current.copy(working = false, message = result.message))
        }
    }

    private fun emit(next: ExecutorSignIn) {
        signIn = next
        onStateChange(next)
    }

    private fun emitTasks(next: ExecutorTasks) {
        signIn = null
        tasks = next
        onStateChange(next)
    }

    /**
     * Blank text becomes null, or "Untitled task" for the title.
     */
    private fun ExecutorTaskDTO.toRow(): ExecutorTaskRow =
        ExecutorTaskRow(
            id = id,
            title = title?.takeIf { it.isNotBlank() } ?: UNTITLED_TASK,
            description = description?.takeIf { it.isNotBlank() },
            category = category?.takeIf { it.isNotBlank() },
            status = ExecutorTaskStatus.from(status),
            dueDate = dueDate?.takeIf { it.isNotBlank() },
        )

    companion object {
        const val CODE_SENT =
            "If you are the named executor, a code is on its way to that address."
        const val UNTITLED_TASK = "Untitled task"
    }
}
