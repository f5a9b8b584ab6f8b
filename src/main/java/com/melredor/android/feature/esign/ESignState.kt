package com.melredor.android.feature.esign

/**
 * The E-Signature screen's state machine. [Content] carries the request index
 * as a single list.
 */
sealed interface ESignState {
    /**
     * Emitted at the start of every load, including the reload after a successful write.
     */
    object Loading : ESignState

    data class Content(
        val requests: List<SignatureRequestDTO> = emptyList(),
        /** True while a write (create or cancel) is in flight. */
        val working: Boolean = false,
        /**
         * A banner message to surface — a refused write's reason. Cleared when
         * the next attempt starts.
         */
        val message: String? = null,
        /**
         * The violated composer field rule found on the last create attempt.
         * Null when the draft passed validation.
         */
        val formError: ESignFormError? = null,
    ) : ESignState {
        /**
         * An empty list is still Content, not Error.
         */
        val isEmpty: Boolean get() = requests.isEmpty()
    }

    /**
     * offline comes from isOffline on the failure. traceId may be null.
     */
    data class Error(
        val message: String,
        val offline: Boolean = false,
        val traceId: String? = null,
    ) : ESignState
}
