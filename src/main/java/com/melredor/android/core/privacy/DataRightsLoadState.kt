/*
 * Names five loading states for data-rights content, with no data attached.
 */
package com.melredor.android.core.privacy

enum class DataRightsLoadState {
    Idle,
    Loading,
    Content,
    Empty,
    Error,
}
