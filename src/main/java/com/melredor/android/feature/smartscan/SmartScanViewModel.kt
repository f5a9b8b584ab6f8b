package com.melredor.android.feature.smartscan

import com.melredor.android.core.network.ApiResult

/**
 * Drives the [SmartScanState] machine.
 *
 * The network and consent plumbing are injected so this is pure logic and unit-testable
 * without Android dependencies; every failure maps to a state.
 */
class SmartScanViewModel(
    private val loadAvailability: () -> ApiResult<SmartScanAvailability>,
    private val runExtraction: (SmartScanRequest) -> ApiResult<SmartScanResult>,
    private val onStateChange: (SmartScanState) -> Unit = {},
) {
    // Every instance starts in Checking, so the first state a caller reads is Checking until
    // checkAvailability runs.
    var state: SmartScanState = SmartScanState.Checking
        private set

    // Consent lives only in this instance and is never cleared here, so reset keeps it and a new
    // instance starts without it.
    var consentGiven: Boolean = false
        private set

    /** Asks whether the reading service is enabled. A failure becomes a recoverable error. */
    fun checkAvailability() {
        emit(SmartScanState.Checking)
        when (val result = loadAvailability()) {
            is ApiResult.Success ->
                emit(
                    when {
                        // An unavailable service wins over consent, so the consent step is never
                        // shown when scanning can't run.
                        !result.value.available -> SmartScanState.Unavailable
                        consentGiven -> SmartScanState.Ready
                        else -> SmartScanState.ConsentRequired
                    },
                )
            is ApiResult.Failure -> emit(SmartScanState.Error(result.message, true))
        }
    }

    /** Records explicit consent to send this document for reading, then readies the flow. */
    fun acknowledgeConsent() {
        consentGiven = true
        emit(SmartScanState.Ready)
    }

    /** Sends the chosen pages for suggestions. Nothing is sent without consent. */
    fun extract(pages: List<SmartScanMedia>, docTypeHint: String? = null) {
        // Consent is checked before validation, so without consent nothing is sent and the pages
        // are never inspected.
        if (!consentGiven) {
            emit(SmartScanState.Error("Agree to send this document for reading before scanning.", false))
            return
        }
        val invalid = validate(pages)
        if (invalid != null) {
            emit(SmartScanState.Error(invalid, false))
            return
        }
        // Scanning is emitted only after validation passes, so a rejected set never shows
        // progress.
        emit(SmartScanState.Scanning)
        when (val result = runExtraction(SmartScanRequest(pages, docTypeHint))) {
            is ApiResult.Success -> emit(SmartScanState.Review(result.value))
            is ApiResult.Failure -> emit(failureState(result))
        }
    }

    /** Returns to ready (or to the consent step) so another set of pages can be scanned. */
    fun reset() = emit(if (consentGiven) SmartScanState.Ready else SmartScanState.ConsentRequired)

    // 429 gets its own state, and 403 is the only status whose error can't be retried. Any other
    // status, including none, is retryable.
    private fun failureState(failure: ApiResult.Failure): SmartScanState = when (failure.statusCode) {
        HTTP_TOO_MANY_REQUESTS -> SmartScanState.RateLimited
        HTTP_SERVICE_UNAVAILABLE ->
            SmartScanState.Error(SERVICE_TEMPORARILY_DOWN, true)
        HTTP_FORBIDDEN -> SmartScanState.Error(failure.message, false)
        else -> SmartScanState.Error(failure.message, true)
    }

    // State is assigned before the callback, so a listener that reads state sees the new value.
    private fun emit(next: SmartScanState) {
        state = next
        onStateChange(next)
    }

    companion object {
        const val HTTP_TOO_MANY_REQUESTS = 429
        const val HTTP_SERVICE_UNAVAILABLE = 503
        const val HTTP_FORBIDDEN = 403

        const val SERVICE_TEMPORARILY_DOWN =
            "Smart Scan couldn't reach the reading service just now. Try again in a moment."
        const val CONSENT_REQUIRED = "Agree to send this document for reading before scanning."

        /** A suggestion below this confidence is shown first for review. */
        const val LOW_CONFIDENCE = 0.75

        /**
         * Returns a human-readable reason the pages can't be sent, or null when they're valid.
         */
        fun validate(pages: List<SmartScanMedia>): String? {
            if (pages.isEmpty()) return "Add at least one page to scan."
            // A single set holds one to four pages.
            if (pages.size > SmartScanLimits.MAX_PAGES) {
                return "Smart Scan reads up to 4 pages at a time."
            }
            // Only the first disallowed type is named, even when several pages fail.
            pages.firstOrNull { !SmartScanLimits.isAllowed(it.mediaType) }?.let { bad ->
                return "${bad.mediaType} can't be scanned. Use a photo or a PDF."
            }
            val hasPdf = pages.any { it.mediaType.equals("application/pdf", ignoreCase = true) }
            // A PDF is rejected whenever there is any other page, so a PDF is only accepted alone.
            if (hasPdf && pages.size > 1) return "Scan a PDF on its own, or use photos instead."
            // The limit is on Base64 characters. 7,000,000 characters decode to about 5,250,000
            // bytes, since every 4 characters carry 3 bytes.
            val tooBig = pages.any { it.dataBase64.length > SmartScanLimits.MAX_BASE64_CHARS }
            if (tooBig) return "One of those pages is too large. Try a smaller photo."
            return null
        }

        /**
         * Orders suggestions for review: low-confidence fields first, then by field name.
         */
        fun reviewOrder(fields: Map<String, SmartScanField>): List<Pair<String, SmartScanField>> =
            fields.entries
                .sortedWith(compareBy({ if (it.value.confidence < LOW_CONFIDENCE) 0 else 1 }, { it.key }))
                .map { it.key to it.value }
    }
}
