/*
 * Shows the invoice list of a loaded billing state and passes the repository along; current must
 * be BillingState.Content or the cast throws ClassCastException.
 */
package com.melredor.android.ui.billing

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import com.melredor.android.feature.billing.BillingState

internal class BillingInvoicesColumn(private val current: BillingState, private val billingRepository: com.melredor.android.feature.billing.BillingRepository) {
    @Composable
    operator fun ColumnScope.invoke() {
        InvoiceList(invoices = (current as BillingState.Content).invoices, billingRepository = billingRepository)
    }
}
