/*
 * Pairs the current device id with the revoke endpoint built for that id.
 */
package com.melredor.android.core.device

import com.melredor.android.core.network.EndpointSpec

data class DeviceRevocationDraft(
    val deviceId: String,
    val endpoint: EndpointSpec,
)
