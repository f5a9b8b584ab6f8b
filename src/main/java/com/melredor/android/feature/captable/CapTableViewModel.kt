package com.melredor.android.feature.captable

import com.melredor.android.core.network.ApiResult
import com.melredor.android.core.network.isOffline
import java.math.BigDecimal

/**
 * Drives the cap table.
 *
 * [load] parks on `Loading`, then turns one success or one failure into one `emit`. Writes re-run
 * [load] on success instead of changing the list locally.
 */
class CapTableViewModel(
    private val summaryCall: () -> ApiResult<List<CapTableSummaryDto>>,
    private val createCall: (CapTableEntryRequest) -> ApiResult<CapTableEntryDto>,
    private val updateCall: (String, CapTableEntryRequest) -> ApiResult<CapTableEntryDto>,
    private val deleteCall: (String) -> ApiResult<Unit>,
    private val onStateChange: (CapTableState) -> Unit,
) {
    /** What is on screen whenever we are not in [CapTableState.Loading] or [CapTableState.Error]. */
    private var content: CapTableContent? = null

    fun load() {
        // Sent directly, not through emit, so content keeps the last list while loading.
        onStateChange(CapTableState.Loading)
        when (val result = summaryCall()) {
            is ApiResult.Success ->
                emit(CapTableContent(companies = result.value.map { it.toCompany() }))

            is ApiResult.Failure -> onStateChange(
                CapTableState.Error(
                    message = result.message,
                    offline = result.isOffline(),
                    traceId = result.traceId,
                ),
            )
        }
    }

    fun create(body: CapTableEntryRequest) = write { createCall(body) }

    fun update(entryId: String, body: CapTableEntryRequest) = write { updateCall(entryId, body) }

    fun delete(entryId: String) = write { deleteCall(entryId) }

    /** Ignored until a list is loaded and while another write is in flight. */
    private fun write(call: () -> ApiResult<*>) {
        val current = content ?: return
        if (current.working) return
        // Clearing the old error here means a failed retry shows only its own message.
        emit(current.copy(working = true, message = null))

        // Success reloads, which emits Loading before the fresh list. Failure restores the
        // pre-write snapshot with the message.
        when (val result = call()) {
            is ApiResult.Success -> load()
            is ApiResult.Failure -> emit(current.copy(working = false, message = result.message))
        }
    }

    private fun emit(next: CapTableContent) {
        // Stored before the callback, so a write started from inside the callback already sees
        // working set.
        content = next
        onStateChange(next)
    }

    private fun CapTableSummaryDto.toCompany(): CapTableCompany = CapTableCompany(
        companyName?.takeIf { it.isNotBlank() } ?: UNNAMED_COMPANY,
        entries,
        allocatedPercentage?.toBigDecimalOrNull(),
        balanced,
    )

    companion object {
        const val COMPANY_REQUIRED = "Name the company this holding is in."
        const val HOLDER_REQUIRED = "Name whose holding this is."
        const val PERCENTAGE_NOT_A_NUMBER = "The percentage needs to be a number."
        const val PERCENTAGE_RANGE =
            "A share of the company runs from 0 to 100. A number outside that is a typo, not a holding."
        const val QUANTITY_NOT_A_NUMBER = "The number of shares needs to be a number."
        const val UNNAMED_COMPANY = "Unnamed company"

        /**
         * Returns the message for the first local mistake in [body], or null when it can be sent.
         * Blank percentage and quantity count as absent, not as errors.
         */
        fun validate(body: CapTableEntryRequest): String? {
            val stake = body.percentage?.toBigDecimalOrNull()
            return when {
                body.companyName.isBlank() -> COMPANY_REQUIRED
                body.holderName.isBlank() -> HOLDER_REQUIRED
                // Runs before the not-a-number rule, so stake is non-null only for parsed text.
                // Bounds are inclusive and compared by value: "100.00" passes, while "100.01" and
                // "-1" fail.
                stake != null && stake !in BigDecimal.ZERO..BigDecimal("100") -> PERCENTAGE_RANGE
                // Reached only with stake null. Blank text counts as absent, so only non-blank
                // text that fails to parse is an error.
                body.percentage?.isNotBlank() == true && stake == null -> PERCENTAGE_NOT_A_NUMBER
                body.quantity?.isNotBlank() == true && body.quantity.toBigDecimalOrNull() == null ->
                    QUANTITY_NOT_A_NUMBER
                else -> null
            }
        }
    }
}

/** Parses the trimmed text as a number, answering null instead of throwing. */
private fun String.toBigDecimalOrNull(): BigDecimal? =
    try {
        // Surrounding spaces are allowed and exponent form parses too: " 1e2 " gives 100.
        BigDecimal(trim())
    } catch (_: NumberFormatException) {
        null
    }
