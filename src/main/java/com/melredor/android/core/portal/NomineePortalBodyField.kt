/*
 * Lists the request body keys, each pairing a Kotlin constant with the exact string held in
 * wireName.
 */
package com.melredor.android.core.portal

enum class NomineePortalBodyField(val wireName: String) {
    AssetId("assetId"),
    DocumentId("documentId"),
    Reason("reason"),
    AssetName("assetName"),
    Category("category"),
    Provider("provider"),
    PolicyNumber("policyNumber"),
    ClaimUrl("claimUrl"),
    ProviderInstructions("providerInstructions"),
    ClaimAmount("claimAmount"),
    File("file"),
    DocType("docType")
}
