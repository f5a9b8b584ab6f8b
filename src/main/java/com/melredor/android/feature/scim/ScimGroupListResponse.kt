/*
 * Moshi-mapped page of a SCIM group list; the JSON key "Resources" fills resources.
 */
package com.melredor.android.feature.scim

import com.squareup.moshi.Json

data class ScimGroupListResponse(
    val schemas: List<String> = emptyList(),
    val totalResults: Int = 0,
    val startIndex: Int = 1,
    val itemsPerPage: Int = 0,
    @Json(name = "Resources")
    val resources: List<ScimGroup> = emptyList(),
)
