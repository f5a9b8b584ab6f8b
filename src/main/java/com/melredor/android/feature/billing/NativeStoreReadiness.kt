/*
 * Either Ready, listing purchasable product ids, or Unavailable, naming its NativeStoreBlocker.
 */
package com.melredor.android.feature.billing

sealed interface NativeStoreReadiness {
    data class Ready(val purchasableProductIds: Set<String>) : NativeStoreReadiness
    data class Unavailable(val blocker: NativeStoreBlocker) : NativeStoreReadiness
}
