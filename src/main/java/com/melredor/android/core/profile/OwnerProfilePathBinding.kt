/*
 * Names the path placeholder that an owner id fills.
 */
package com.melredor.android.core.profile

enum class OwnerProfilePathBinding(val templateName: String) {
    JwtSubject("ownerId"),
}
