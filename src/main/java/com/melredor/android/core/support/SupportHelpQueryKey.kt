/*
 * Maps each FAQ query parameter to the name sent on the wire.
 */
package com.melredor.android.core.support

enum class SupportHelpQueryKey(val wireName: String) {
    Category("category"),
    Query("q"),
}
