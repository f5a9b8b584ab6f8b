package com.melredor.android.ui.nominees

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.util.Base64
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import com.melredor.android.R
import com.melredor.android.feature.nominees.RepresentativeAuthority
import com.melredor.android.ui.design.MelreDorTone
import java.io.ByteArrayOutputStream

private fun readAuthority(authority: MutableState<RepresentativeAuthority>): RepresentativeAuthority = authority.value

private fun writeAuthority(authority: MutableState<RepresentativeAuthority>, value: RepresentativeAuthority) {
    authority.value = value
}

private fun readRelationship(relationship: MutableState<String>): String = relationship.value

private fun writeRelationship(relationship: MutableState<String>, value: String) {
    relationship.value = value
}

private fun readEmail(email: MutableState<String>): String = email.value

private fun writeEmail(email: MutableState<String>, value: String) {
    email.value = value
}

private fun readPhone(phone: MutableState<String>): String = phone.value

private fun writePhone(phone: MutableState<String>, value: String) {
    phone.value = value
}

/* ── Representative avatar: round thumbnail, or an initial tile ─────────── */

@Composable
fun NomineeAvatar(
    avatarBase64: String?,
    name: String,
    size: Dp,
) {
    // Decoding only reruns when the stored string changes, not on every recomposition.
    val bitmap =
        remember(avatarBase64) { decodeAvatar(avatarBase64) }
    if (bitmap != null) {
        Image(
            bitmap = bitmap,
            contentDescription = stringResource(R.string.nominee_photo_desc),
            modifier =
                Modifier
                    .size(size)
                    .clip(CircleShape),
            contentScale = ContentScale.Crop,
        )
    } else {
        Box(
            modifier =
                Modifier
                    .size(size)
                    .clip(CircleShape)
                    .background(MelreDorTone.Purple.tint),
            contentAlignment = Alignment.Center,
        ) {
            // A blank or empty name shows "?" instead of an empty tile.
            val initial =
                name
                    .trim()
                    .take(1)
                    .uppercase()
                    .ifBlank { "?" }
            Text(
                text = initial,
                color = MelreDorTone.Purple.text,
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.titleSmall,
            )
        }
    }
}

/** Downscales the picked photo to a small JPEG data URL. */
fun encodeAvatar(
    context: Context,
    uri: Uri,
): String? =
    runCatching {
        // An unreadable stream, or one that cannot be opened, gives null; any thrown exception
        // also ends as null through runCatching.
        val bytes =
            context.contentResolver
                .openInputStream(uri)
                ?.use { it.readBytes() }
                ?: return@runCatching null
        val source = BitmapFactory.decodeByteArray(bytes, 0, bytes.size) ?: return@runCatching null
        val limit = 256f
        // Capping at 1f means images are only ever shrunk, never enlarged: 1024x512 gives 0.25 and
        // 256x128, while 200x100 stays as is.
        val scale =
            minOf(
                limit / source.width,
                limit / source.height,
                1f,
            )
        // A very thin image can round a side to 0, which createScaledBitmap rejects; 4000x10
        // scales by 0.064 to a height of 0.64, so it is raised to 1.
        val scaled =
            Bitmap.createScaledBitmap(
                source,
                (source.width * scale).toInt().coerceAtLeast(1),
                (source.height * scale).toInt().coerceAtLeast(1),
                true,
            )
        val out = ByteArrayOutputStream()
        // NO_WRAP keeps the data URL on one line with no embedded newlines.
        scaled.compress(Bitmap.CompressFormat.JPEG, 50, out)
        "data:image/jpeg;base64,${Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP)}"
    }.getOrNull()

private fun decodeAvatar(dataUrl: String?): ImageBitmap? {
    if (dataUrl.isNullOrBlank()) return null
    return runCatching {
        // Without the "base64," marker the whole string is decoded as raw Base64, so both
        // "data:image/jpeg;base64,AAA" and plain "AAA" give "AAA".
        val b64 = dataUrl.substringAfter("base64,", dataUrl)
        val data = Base64.decode(b64, Base64.DEFAULT)
        BitmapFactory.decodeByteArray(data, 0, data.size)?.asImageBitmap()
    }.getOrNull()
}
