/*
 * Wraps one required ciphertext string, which can be neither null nor defaulted.
 */
package com.melredor.android.feature.portal

data class RoomCommentRequest(val ciphertext: String)
