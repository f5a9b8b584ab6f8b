/*
 * Document role with display label; required defaults to false when omitted.
 */
package com.melredor.android.feature.legacy

data class DocumentRoleDto(val role: String, val label: String, val required: Boolean = false)
