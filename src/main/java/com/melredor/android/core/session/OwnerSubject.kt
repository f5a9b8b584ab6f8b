/*
 * Returns the JWT subject of the Owner session's access token; a read that throws, or a missing or
 * blank token, yields null.
 */
package com.melredor.android.core.session

fun SessionStore.ownerSubject(): String? {
    val accessToken = runCatching {
        read(SessionKind.Owner)?.accessToken?.takeIf(String::isNotBlank)
    }.getOrNull()
    return accessToken?.let(OwnerToken::subject)
}
