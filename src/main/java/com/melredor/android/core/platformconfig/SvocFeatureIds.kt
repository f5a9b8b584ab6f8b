/*
 * Collects string constants used as feature identifiers, each a dot-separated path ending in
 * "enabled", so callers compare against one shared spelling. Keys sharing a leading segment, such
 * as vault and vault.asset.bank, form families, and multiword segments use underscores, as in
 * real_estate and alive_check.
 */
package com.melredor.android.core.platformconfig

object SvocFeatureIds {
    /**
     * Per-platform keys, one each for Android, iOS and web.
     */
    const val AndroidEnabled = "android.enabled"
    const val IosEnabled = "ios.enabled"
    const val WebEnabled = "web.enabled"
    /**
     * Account flow keys for login, registration, recovery and verification, each a single segment
     * before enabled.
     */
    const val LoginEnabled = "login.enabled"
    const val RegistrationEnabled = "registration.enabled"
    const val RecoveryEnabled = "recovery.enabled"
    const val VerificationEnabled = "verification.enabled"
    /**
     * Vault family: a top key, asset keys with one per asset category, and document view, create
     * and delete keys.
     */
    const val VaultEnabled = "vault.enabled"
    const val VaultAssetCreateEnabled = "vault.asset.create.enabled"
    const val VaultAssetBankEnabled = "vault.asset.bank.enabled"
    const val VaultAssetInsuranceEnabled = "vault.asset.insurance.enabled"
    const val VaultAssetVehicleEnabled = "vault.asset.vehicle.enabled"
    const val VaultAssetRealEstateEnabled = "vault.asset.real_estate.enabled"
    const val VaultAssetCryptoEnabled = "vault.asset.crypto.enabled"
    const val VaultDocumentsViewEnabled = "vault.documents.view.enabled"
    const val VaultDocumentsCreateEnabled = "vault.documents.create.enabled"
    const val VaultDocumentsDeleteEnabled = "vault.documents.delete.enabled"
    /**
     * Alive check has a top key plus one per channel: push, email, SMS and WhatsApp.
     */
    const val AliveCheckEnabled = "alive_check.enabled"
    const val AliveCheckPushEnabled = "alive_check.push.enabled"
    const val AliveCheckEmailEnabled = "alive_check.email.enabled"
    const val AliveCheckSmsEnabled = "alive_check.sms.enabled"
    const val AliveCheckWhatsappEnabled = "alive_check.whatsapp.enabled"
    const val ShamirRecoveryEnabled = "shamir_recovery.enabled"
    /**
     * Nominee keys nest up to two levels below the prefix, as in nominee.claim.read and
     * nominee.portal.auth.
     */
    const val NomineeEnabled = "nominee.enabled"
    const val NomineeDocumentUploadEnabled = "nominee.document_upload.enabled"
    const val NomineeClaimReadEnabled = "nominee.claim.read.enabled"
    const val NomineeClaimCreateEnabled = "nominee.claim.create.enabled"
    const val NomineePortalEnabled = "nominee.portal.enabled"
    const val NomineePortalAuthEnabled = "nominee.portal.auth.enabled"
    const val AiEnabled = "ai.enabled"
    const val AiAssetAssistantEnabled = "ai.asset_assistant.enabled"
    const val OcrEnabled = "ocr.enabled"
    const val OcrPassportExtractionEnabled = "ocr.passport_extraction.enabled"
    const val OcrPolicyExtractionEnabled = "ocr.policy_extraction.enabled"
    const val BillingEnabled = "billing.enabled"
    /**
     * Billing has a single store-specific child key, iap.google.
     */
    const val BillingIapGoogleEnabled = "billing.iap.google.enabled"
    const val NotificationsEnabled = "notifications.enabled"
    const val NotificationsEmailEnabled = "notifications.email.enabled"
    const val NotificationsSmsEnabled = "notifications.sms.enabled"
    const val NotificationsWhatsappEnabled = "notifications.whatsapp.enabled"
    const val NotificationsPushEnabled = "notifications.push.enabled"
    /**
     * Shares the verification prefix with VerificationEnabled although it is declared after the
     * notification keys.
     */
    const val VerificationDocumentsEnabled = "verification.documents.enabled"
}
