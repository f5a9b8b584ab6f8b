/*
 * JSON body that turns inbox scanning on or off.
 */
package com.melredor.android.feature.legacyinbox

data class LegacyInboxScanningRequest(val enabled: Boolean)
