/*
 * Wraps the longevity section as a ColumnScope composable, handing it the billing repository it
 * was constructed with.
 */
package com.melredor.android.ui.billing

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable

internal class BillingLongevityColumn(private val billingRepository: com.melredor.android.feature.billing.BillingRepository) {
    @Composable
    operator fun ColumnScope.invoke() {
        LongevitySection(billingRepository = billingRepository)
    }
}
