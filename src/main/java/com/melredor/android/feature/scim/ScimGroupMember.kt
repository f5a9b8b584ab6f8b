/*
 * One member of a SCIM group; every field may be null.
 */
package com.melredor.android.feature.scim

data class ScimGroupMember(
    val value: String? = null,
    val display: String? = null,
    val ref: String? = null,
)
