package com.melredor.android.feature.support

import com.melredor.android.core.network.ApiResult

/** Creates a support ticket through the network API. */
fun interface SupportTicketCreateGateway {
    /**
     * Takes the same request type the offline queue stores as JSON.
     */
    fun createTicket(request: CreateTicketRequest): ApiResult<SupportTicket>
}
