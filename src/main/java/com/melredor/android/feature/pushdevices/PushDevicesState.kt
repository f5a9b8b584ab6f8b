/*
 * Screen states for push devices; Message and Error both hold text and differ only by type.
 */
package com.melredor.android.feature.pushdevices

sealed interface PushDevicesState {
    object Loading : PushDevicesState
    data class Content(val devices: List<PushDevice>) : PushDevicesState
    data class Message(val message: String) : PushDevicesState
    data class Error(val message: String) : PushDevicesState
}
