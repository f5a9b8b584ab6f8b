/*
 * Maps each data-rights query parameter to its wire-level query key.
 */
package com.melredor.android.core.privacy

enum class DataRightsQueryParameter(val wireName: String) {
    Format(wireName = "format"),
    Reason(wireName = "reason"),
}
