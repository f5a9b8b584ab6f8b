package com.melredor.android.ui.billing

import androidx.compose.runtime.DisposableEffectResult
import com.melredor.android.feature.billing.PlayBillingClient

/** Disposer that ends the Play client connection when the composable leaves composition. */
class PlayClientDisposer(private val playClient: PlayBillingClient) : DisposableEffectResult {
    /**
     * Compose calls this when the effect's keys change or it leaves composition.
     */
    override fun dispose() {
        playClient.endConnection()
    }
}
