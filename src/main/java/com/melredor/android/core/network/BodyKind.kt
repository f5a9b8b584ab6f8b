/*
 * Lists the body encodings a request may carry, including none.
 */
package com.melredor.android.core.network

enum class BodyKind {
    None,
    Json,
    Multipart,
    Raw
}
