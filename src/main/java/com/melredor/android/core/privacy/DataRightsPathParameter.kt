/*
 * Path placeholders for data-rights routes, each tied to its wire spelling.
 */
package com.melredor.android.core.privacy

enum class DataRightsPathParameter(val wireName: String) {
    UserId("userId"),
    ExportId("exportId"),
}
