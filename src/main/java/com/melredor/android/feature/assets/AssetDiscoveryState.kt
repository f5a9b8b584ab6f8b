/*
 * Screen state for asset discovery: loading, an error message, or assets split into pending and
 * confirmed lists.
 */
package com.melredor.android.feature.assets

sealed interface AssetDiscoveryState {
  object Loading : AssetDiscoveryState
  data class Content(
    val pending: List<AssetResponse>,
    val confirmed: List<AssetResponse>,
  ) : AssetDiscoveryState
  data class Error(val message: String) : AssetDiscoveryState
}
