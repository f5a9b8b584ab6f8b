package com.melredor.android.feature.verification

import com.melredor.android.core.network.ApiResult

/**
 * Client state machine for verification cases. Endpoint calls are injected so load, refresh, selection
 * and document evidence upload can run without a real backend.
 */
class VerificationViewModel(
    private val listCases: () -> ApiResult<List<VerificationCase>>,
    private val getContacts: (Long) -> ApiResult<List<VerificationContact>>,
    private val getPendingContacts: (Long) -> ApiResult<List<VerificationContact>>,
    private val getDocuments: (Long) -> ApiResult<List<VerificationDocument>>,
    private val startVerification: (StartVerificationBody) -> ApiResult<VerificationCase>,
    private val submitContactResponseCall: (SubmitContactResponseBody) -> ApiResult<VerificationContact>,
    private val uploadEvidence: (Long, VerificationEvidenceUpload) -> ApiResult<VerificationDocument>,
    private val getDisputes: (Long) -> ApiResult<List<VerificationDispute>> = { ApiResult.Success(emptyList()) },
    private val raiseDisputeCall: (Long, RaiseDisputeBody) -> ApiResult<VerificationDispute> = { _, _ ->
        ApiResult.Failure("Disputes are unavailable")
    },
    private val getAudit: (Long) -> ApiResult<List<VerificationAuditEntry>> = { ApiResult.Success(emptyList()) },
    private val onStateChange: (VerificationState) -> Unit = {},
) {
    private var currentState: VerificationState = VerificationState.Loading

    val state: VerificationState get() = currentState

    fun load() {
        emit(VerificationState.Loading)
        when (val result = listCases()) {
            is ApiResult.Success -> emit(VerificationState.List(result.value))
            is ApiResult.Failure -> emit(VerificationState.Error(result.message))
        }
    }

    fun select(case: VerificationCase) {
        emit(VerificationState.Detail(case = case, detail = VerificationDetail.Loading))
        loadDetail(case.id)
    }

    fun start(body: StartVerificationBody) {
        when (val result = startVerification(body)) {
            is ApiResult.Success -> {
                emit(VerificationState.Message("Case ${result.value.caseReference ?: result.value.id} started"))
                // load() emits Loading and then List right away, so observers see the Message only
                // through onStateChange.
                load()
            }
            is ApiResult.Failure -> emit(VerificationState.Error(result.message))
        }
    }

    fun submitContactResponse(body: SubmitContactResponseBody) {
        when (val result = submitContactResponseCall(body)) {
            is ApiResult.Success -> {
                val case = (currentState as? VerificationState.Detail)?.case
                emit(VerificationState.Message("Contact response submitted"))
                if (case != null && case.id == body.caseId) select(case) else loadDetail(body.caseId)
            }
            is ApiResult.Failure -> emit(VerificationState.Error(result.message))
        }
    }

    fun uploadEvidence(evidence: VerificationEvidenceUpload) {
        // This does nothing unless a case is selected, so it also does nothing while a Message or
        // Error is showing.
        val case = (currentState as? VerificationState.Detail)?.case ?: return
        when (val result = uploadEvidence(case.id, evidence)) {
            is ApiResult.Success -> {
                emit(VerificationState.Message("Evidence uploaded"))
                // Reselecting first emits a Detail that carries the full case, so the reload in
                // loadDetail keeps it instead of rebuilding it from the id.
                select(case)
            }
            is ApiResult.Failure -> emit(VerificationState.Error(result.message))
        }
    }

    /**
     * Raises a dispute against the selected case. The raiser name falls back to the reason id when blank, and the
     * reason id and trimmed detail are joined into the note sent as a [RaiseDisputeBody]; on success the case is
     * reselected so its detail reloads, with a plain-language confirmation. Failure surfaces the returned message.
     */
    fun raiseDispute(reason: DisputeReason, detail: String, raisedBy: String) {
        val case = (currentState as? VerificationState.Detail)?.case ?: return
        // The name is trimmed before it is clamped, so surrounding spaces do not count toward the
        // limit. A name that is blank or only spaces falls back to reason.id.
        val raiser = raisedBy.trim().take(MAX_RAISED_BY).ifBlank { reason.id }
        val code = reason.id
        // Empty parts are dropped. Code "x" with detail " late " gives "x: late", and a blank
        // detail gives just "x".
        val note = listOf(code, detail.trim()).filter { it.isNotEmpty() }.joinToString(": ")
        val body = RaiseDisputeBody(raisedBy = raiser, reason = note)
        when (val result = raiseDisputeCall(case.id, body)) {
            is ApiResult.Success -> {
                emit(VerificationState.Message("Your dispute has been raised."))
                select(case)
            }
            is ApiResult.Failure -> emit(VerificationState.Error(result.message))
        }
    }

    fun refreshSelected() {
        val case = (currentState as? VerificationState.Detail)?.case ?: return
        loadDetail(case.id)
    }

    private fun loadDetail(caseId: Long) {
        val contacts = getContacts(caseId)
        val pendingContacts = getPendingContacts(caseId)
        val documents = getDocuments(caseId)
        // Disputes + audit are best-effort: their failure must not break this view. A failure here
        // degrades to an empty list and marks that section unavailable.
        val disputes = getDisputes(caseId)
        val audit = getAudit(caseId)
        // All five calls have already run. The first failure among contacts, pending contacts and
        // documents, checked in that order, replaces the whole view with an Error.
        val next = when {
            contacts is ApiResult.Failure -> VerificationState.Error(contacts.message)
            pendingContacts is ApiResult.Failure -> VerificationState.Error(pendingContacts.message)
            documents is ApiResult.Failure -> VerificationState.Error(documents.message)
            else -> {
                // When the state is no longer Detail, the case is rebuilt from its id alone, so any
                // other fields it held are lost.
                val currentCase = (currentState as? VerificationState.Detail)?.case ?: VerificationCase(caseId)
                VerificationState.Detail(
                    case = currentCase,
                    detail = VerificationDetail.Ready(
                        contacts = (contacts as ApiResult.Success).value,
                        pending = (pendingContacts as ApiResult.Success).value,
                        documents = (documents as ApiResult.Success).value,
                        disputes = (disputes as? ApiResult.Success)?.value ?: emptyList(),
                        disputesUnavailable = disputes is ApiResult.Failure,
                        audit = (audit as? ApiResult.Success)?.value ?: emptyList(),
                        auditUnavailable = audit is ApiResult.Failure,
                    ),
                )
            }
        }
        emit(next)
    }

    private fun emit(next: VerificationState) {
        // The state is assigned before the callback, so an observer that reads state sees the new
        // value.
        currentState = next
        onStateChange(next)
    }

    private companion object {
        /** Raised-by name is trimmed and clamped to this length before submit. */
        const val MAX_RAISED_BY = 64
    }
}
