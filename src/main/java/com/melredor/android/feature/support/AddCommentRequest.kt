/*
 * Request body that holds the text of a comment to add.
 */
package com.melredor.android.feature.support

data class AddCommentRequest(
    val body: String
)
