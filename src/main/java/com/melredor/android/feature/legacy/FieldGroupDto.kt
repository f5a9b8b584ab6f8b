/*
 * Names a field group by key and label; order defaults to zero.
 */
package com.melredor.android.feature.legacy

data class FieldGroupDto(val key: String, val label: String, val order: Int = 0)
