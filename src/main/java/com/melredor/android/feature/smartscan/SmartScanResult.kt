/*
 * Extraction response in which every property has a default, so an instance can be built with any
 * values missing.
 */
package com.melredor.android.feature.smartscan

data class SmartScanResult(
    val docType: String? = null,
    val confidence: Double = 0.0,
    val fields: Map<String, SmartScanField> = emptyMap(),
    val expiryDate: String? = null,
    val issueDate: String? = null,
    val suggestions: List<String> = emptyList(),
    val model: String? = null,
) {
    /**
     * The summary leaves out dates, suggestions and field contents, and gives only the number of
     * fields.
     */
    override fun toString(): String =
        "SmartScanResult(docType=$docType, confidence=$confidence, fields=${fields.size}, model=$model)"
}
