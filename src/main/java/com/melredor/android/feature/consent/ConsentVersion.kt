/*
 * One entry of a consent's history; every field is nullable with a null default.
 */
package com.melredor.android.feature.consent

data class ConsentVersion(val id: String? = null, val version: Int? = null, val action: String? = null, val actor: String? = null, val changeDescription: String? = null, val createdAt: String? = null)
