package com.melredor.android.ui.memories

import com.melredor.android.core.documents.DocumentUploader
import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.documents.DocumentSummary

// Uploads a recorded message as an encrypted AAC audio document.
internal suspend fun uploadRecordMessage(
    uploader: DocumentUploader,
    bytes: ByteArray,
    name: String,
    secret: String,
): ApiResult<DocumentSummary> =
    uploader.uploadEncrypted(
        bytes,
        name,
        "audio/aac",
        secret,
        "OTHER",
        isMemory = true,
    )
