/*
 * A question prompt with the asset category, type, lead label and evidence hint it carries.
 */
package com.melredor.android.feature.assets

data class DiscoveryQuestion(
    val id: String,
    val prompt: String,
    val assetCategory: String,
    val assetType: String,
    val leadLabel: String,
    val evidenceHint: String,
)
