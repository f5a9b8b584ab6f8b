/*
 * Names the two data-rights surfaces: data export and account deletion.
 */
package com.melredor.android.core.privacy

enum class DataRightsSurface {
    DataExport,
    AccountDeletion,
}
