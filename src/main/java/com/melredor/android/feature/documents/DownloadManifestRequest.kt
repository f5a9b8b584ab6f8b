package com.melredor.android.feature.documents

/** Documents to include in a download manifest. */
data class DownloadManifestRequest(val documentIds: List<String>)
