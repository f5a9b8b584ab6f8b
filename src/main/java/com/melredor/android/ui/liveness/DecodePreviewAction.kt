/*
 * Returns a suspend lambda that, when run in a coroutine, decodes the given bytes into a preview
 * ImageBitmap, or null.
 */
package com.melredor.android.ui.liveness

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.ImageBitmap
import kotlinx.coroutines.CoroutineScope

@Composable
private fun DecodePreviewAction(bytes: ByteArray): suspend CoroutineScope.() -> ImageBitmap? =
    {
        decodePreview(bytes)
    }
