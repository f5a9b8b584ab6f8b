/*
 * Sealed variants for a documents operation, each carrying the URIs, document id or tree it needs.
 */
package com.melredor.android.ui.documents

import android.net.Uri

internal sealed interface PendingAction {
    data class Add(val uris: List<Uri>) : PendingAction
    data class Replace(val documentId: String, val uri: Uri) : PendingAction
    /**
     * The MIME type is nullable, so handlers must cope without one.
     */
    data class Open(val documentId: String, val title: String, val mimeType: String?) : PendingAction
    data class SaveAll(val tree: Uri) : PendingAction
}
