/*
 * Describes a tool result to save, with its purpose and whether consent was given; the companion
 * caps each string field's length.
 */
package com.melredor.android.feature.toolresults

data class SaveToolResultRequest(
    val toolId: String,
    val resultSummary: String,
    val resultPayload: String? = null,
    val purpose: String,
    val consentGranted: Boolean
) {
    /**
     * The limits ToolResultsRepository.save checks before sending.
     */
    companion object {
        const val MAX_TOOL_ID = 128
        const val MAX_SUMMARY = 4_000
        /**
         * Applies only when resultPayload is non-null; a null payload counts as length 0.
         */
        const val MAX_PAYLOAD = 100_000
        const val MAX_PURPOSE = 512
    }
}
