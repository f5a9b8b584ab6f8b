package com.melredor.android.feature.billing

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.core.content.FileProvider
import java.io.File

/** The PDF receipt of one invoice: its file name, saving it to a picked document, and sharing it. */
object ReceiptFile {

    const val MIME_TYPE = "application/pdf"

    /** Folder under the app cache that holds receipts handed to other apps. */
    private const val SHARE_DIR = "receipts"

    /** Only letters, digits, '-' and '_' of the invoice number reach the file name. */
    fun fileName(invoiceNumber: String): String =
        "melredor-receipt-" + invoiceNumber.replace(Regex("[^A-Za-z0-9_-]"), "_") + ".pdf"

    /** Writes [bytes] to [destination]; false when no stream could be opened or writing failed. */
    fun write(context: Context, destination: Uri, bytes: ByteArray): Boolean =
        runCatching {
            context.contentResolver.openOutputStream(destination)?.use { out ->
                out.write(bytes)
            } != null
        }.getOrDefault(false)

    /**
     * Copies the receipt into the app cache and builds a chooser that shares it through the app's
     * FileProvider (authority `<package>.fileprovider`), granting the receiver read access.
     */
    fun shareIntent(context: Context, invoiceNumber: String, bytes: ByteArray): Intent {
        val dir = File(context.cacheDir, SHARE_DIR).apply { mkdirs() }
        val file = File(dir, fileName(invoiceNumber)).apply { writeBytes(bytes) }
        val uri = FileProvider.getUriForFile(context, context.packageName + ".fileprovider", file)
        val send = Intent(Intent.ACTION_SEND).apply {
            type = MIME_TYPE
            putExtra(Intent.EXTRA_STREAM, uri)
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        return Intent.createChooser(send, fileName(invoiceNumber)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    }
}
