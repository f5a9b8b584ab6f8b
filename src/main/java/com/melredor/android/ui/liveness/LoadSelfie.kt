/*
 * Reads a picked image into memory off the main thread, rejects it when unreadable, empty or over
 * the size cap, and otherwise publishes the bytes and a decoded preview through the given Compose
 * state holders. busy is raised first and lowered on every exit path, and selfieError is cleared
 * so only this attempt's message shows.
 */
package com.melredor.android.ui.liveness

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.ImageBitmap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun loadSelfie(
    busy: MutableState<Boolean>,
    selfieError: MutableState<String?>,
    context: Context,
    uri: Uri,
    selfieBytes: MutableState<ByteArray?>,
    preview: MutableState<ImageBitmap?>,
) {
    busy.value = true
    selfieError.value = null
    // Any read failure is treated like an unreadable image.
    val bytes = withContext(Dispatchers.IO) {
        runCatching {
            context.contentResolver.openInputStream(uri)?.use { it.readBytes() }
        }.getOrNull()
    }
    // Null covers both a thrown read and a resolver that returns no stream.
    if (bytes == null || bytes.isEmpty()) {
        selfieError.value = "That image couldn't be read. Try another photo."
        selfieBytes.value = null
        preview.value = null
        busy.value = false
        return
    }
    // Selfies are capped at 8 MiB.
    if (bytes.size > 8_388_608L) {
        selfieError.value = "That image is too large. Choose a smaller photo."
        selfieBytes.value = null
        preview.value = null
        busy.value = false
        return
    }
    // Bytes are published before decoding, so preview briefly still shows the previous image.
    selfieBytes.value = bytes
    val image = withContext(Dispatchers.IO) { decodePreview(bytes) }
    preview.value = image
    busy.value = false
}
