/*
 * Seals the longevity export with the passphrase and then wipes the passphrase array.
 */
package com.melredor.android.ui.billing

import com.melredor.android.core.crypto.SealedLongevityExport
import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.billing.BillingRepository

internal suspend fun sealExportTask(
    billingRepository: @JvmSuppressWildcards BillingRepository,
    secret: @JvmSuppressWildcards CharArray
): ApiResult<SealedLongevityExport> {
    // The finally block runs whether sealing returns or throws, and the array is the caller's own,
    // so "abc" becomes three spaces there too.
    try {
        return billingRepository.sealLongevityExport(secret);
    } finally {
        // Overwrite the passphrase copy once sealing is done.
        secret.fill(' ');
    }
}
