/*
 * Holds a picked file's raw bytes with its name and MIME type.
 */
package com.melredor.android.ui.documents

class PickedFile(val bytes: ByteArray, val name: String, val mimeType: String)
