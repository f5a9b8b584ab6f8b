/*
 * Tracks whether the device has a network with internet capability and shows a gray offline banner
 * while it has none. The first value comes from a direct check of the active network. A network
 * callback registered inside a DisposableEffect then keeps the state current, and disposal
 * unregisters it. Recomposition shows or hides the banner as the state flips.
 */
package com.melredor.android.ui.design

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.ui.icons.MelreDorIcon

/** Shows an offline banner while the device has no internet-capable network. */
@Composable
fun MelreDorConnectivityBanner(modifier: Modifier = Modifier) {
    val context = LocalContext.current
    // The initial check runs only on first composition, because remember has no keys. After that,
    // only the callback changes this value.
    var online by remember { mutableStateOf(context.isOnline()) }
    DisposableEffect(context) {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        val callback = object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
                online = true
            }

            override fun onLost(network: Network) {
                // Losing one network does not mean the device is offline, so the active network is
                // queried again. For example, when Wi-Fi drops but mobile data is up, this stays
                // true.
                online = context.isOnline()
            }

            override fun onCapabilitiesChanged(network: Network, capabilities: NetworkCapabilities) {
                // This reflects the capabilities of whichever network reported the change.
                online = capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            }
        }
        // A failed registration is recorded here so that onDispose never unregisters a callback
        // the system does not hold. A null manager still counts as success, and unregistering it
        // is then a no-op.
        val registered = runCatching {
            manager?.registerNetworkCallback(NetworkRequest.Builder().build(), callback)
        }.isSuccess
        onDispose {
            if (registered) {
                runCatching { manager?.unregisterNetworkCallback(callback) }
            }
        }
    }
    if (!online) {
        MelreDorBanner(
            title = stringResource(R.string.offline_banner_title),
            modifier = modifier,
            body = stringResource(R.string.offline_banner_body),
            tone = MelreDorTone.Gray,
            icon = MelreDorIcon.WIFI_OFF,
        )
    }
}

private fun Context.isOnline(): Boolean {
    // Without a connectivity service the device is treated as online, so no banner appears. A
    // missing active network or missing capabilities counts as offline.
    val manager = getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        ?: return true
    val network = manager.activeNetwork ?: return false
    val capabilities = manager.getNetworkCapabilities(network) ?: return false
    return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
}
