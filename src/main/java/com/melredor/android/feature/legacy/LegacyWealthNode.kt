package com.melredor.android.feature.legacy

/**
 * One node in the legacy wealth graph: the object plus its nominee and
 * beneficiary counts and the document roles it is missing.
 */
data class LegacyWealthNode(
    val objectId: String,
    val family: String? = null,
    val typeKey: String? = null,
    val status: String? = null,
    val importance: String? = null,
    val encryptedTitle: String? = null,
    val currency: String? = null,
    val institutionId: String? = null,
    val primaryDate: String? = null,
    val nomineeCount: Int = 0,
    val beneficiaryCount: Int = 0,
    val missingDocumentRoles: List<String> = emptyList(),
)
