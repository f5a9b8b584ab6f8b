/*
 * Lists every feature as an enum constant paired with a lower-case string name;
 * NativeMigrationCheckpointPlan uses these constants to record which features a checkpoint covers.
 */
package com.melredor.android.core.feature

/**
 * Each wireName is its constant's name in lower case, for example ACCOUNT_REGISTRATION gives
 * account_registration. It is stored separately from the constant's name, so renaming a constant
 * changes name and valueOf lookups but leaves wireName fixed. valueOf cannot take a wireName:
 * valueOf("onboarding") throws IllegalArgumentException. Turning a string back into a constant
 * therefore needs a search over entries that compares wireName.
 */
enum class MelreDorFeatureId(val wireName: String) {
    /**
     * The enum does not stop two constants from sharing a wireName. Every constant listed here has
     * a distinct one, and a new constant should keep it that way.
     */
    ONBOARDING("onboarding"),
    ACCOUNT_REGISTRATION("account_registration"),
    EMAIL_OTP_VERIFICATION("email_otp_verification"),
    OWNER_LOGIN_MFA("owner_login_mfa"),
    PASSWORD_RECOVERY("password_recovery"),
    RECOVERY_PHRASE("recovery_phrase"),
    SECURITY_SETUP("security_setup"),
    BIOMETRIC_UNLOCK("biometric_unlock"),
    DEVICE_TRUST("device_trust"),
    OWNER_PROFILE("owner_profile"),
    PREFERENCES("preferences"),
    CONTACTS("contacts"),
    WELFARE_CONTACTS("welfare_contacts"),
    WELFARE_CHECKS("welfare_checks"),
    NOMINEES("nominees"),
    EXECUTOR_SETUP("executor_setup"),
    EXECUTOR_PORTAL("executor_portal"),
    EMERGENCY_ACCESS("emergency_access"),
    LIVING_SHARES("living_shares"),
    OWNERSHIP_TRANSFER_OWNER("ownership_transfer_owner"),
    VAULT_HOME("vault_home"),
    VAULT_ITEM_MANAGEMENT("vault_item_management"),
    SMART_UPLOAD("smart_upload"),
    DOCUMENT_VAULT("document_vault"),
    BANKING_VAULT("banking_vault"),
    PROPERTY_VAULT("property_vault"),
    INSURANCE_VAULT("insurance_vault"),
    MEDICAL_VAULT("medical_vault"),
    CREDENTIALS_VAULT("credentials_vault"),
    CRYPTO_VAULT("crypto_vault"),
    KNOWLEDGE_VAULT("knowledge_vault"),
    LEGACY_MEDIA("legacy_media"),
    EMERGENCY_VAULT("emergency_vault"),
    GIFTS_AND_WISHES("gifts_and_wishes"),
    FAREWELL_MESSAGES("farewell_messages"),
    DIGITAL_WILL("digital_will"),
    ASSET_DISCOVERY("asset_discovery"),
    ASSET_HEALTH("asset_health"),
    ASSET_INSIGHTS("asset_insights"),
    VAULT_REVIEW("vault_review"),
    VAULT_INTEGRITY("vault_integrity"),
    KMS_SECURITY("kms_security"),
    BACKUP_RESTORE("backup_restore"),
    RULES_ENGINE("rules_engine"),
    WORKFLOW_STATUS("workflow_status"),
    ALIVE_CHECK("alive_check"),
    ALIVE_SIGNALS("alive_signals"),
    INCAPACITY_PLANNING("incapacity_planning"),
    VERIFICATION_START("verification_start"),
    VERIFICATION_STATUS("verification_status"),
    VERIFICATION_CONTACTS("verification_contacts"),
    VERIFICATION_DOCUMENTS("verification_documents"),
    VERIFICATION_DISPUTES("verification_disputes"),
    CLAIM_ASSISTANT("claim_assistant"),
    /**
     * The five NOMINEE_PORTAL_ constants share one prefix in both name and wireName.
     * OWNERSHIP_TRANSFER_PORTAL is listed after them, while OWNERSHIP_TRANSFER_OWNER appears
     * earlier in the list.
     */
    NOMINEE_PORTAL_AUTH("nominee_portal_auth"),
    NOMINEE_PORTAL_DASHBOARD("nominee_portal_dashboard"),
    NOMINEE_PORTAL_CLAIMS("nominee_portal_claims"),
    NOMINEE_PORTAL_LEGACY_ACCESS("nominee_portal_legacy_access"),
    NOMINEE_PORTAL_CRYPTO_RELEASE("nominee_portal_crypto_release"),
    OWNERSHIP_TRANSFER_PORTAL("ownership_transfer_portal"),
    NOTIFICATIONS("notifications"),
    PUSH_TOKEN_REGISTRATION("push_token_registration"),
    REMINDERS("reminders"),
    BILLING_PLANS("billing_plans"),
    BILLING_CHECKOUT("billing_checkout"),
    BILLING_HISTORY("billing_history"),
    BILLING_IAP("billing_iap"),
    PAYWALL("paywall"),
    SUPPORT_CENTER("support_center"),
    SUPPORT_CHAT("support_chat"),
    GENERIC_CHAT("generic_chat"),
    HELP_CENTER("help_center"),
    AI_ASSISTANT("ai_assistant"),
    AI_DOCUMENT_EXTRACTION("ai_document_extraction"),
    COMMAND_CENTER("command_center"),
    ESTATE_REPORT("estate_report"),
    READINESS("readiness"),
    PROTECTION("protection"),
    FAMILY_OUTREACH("family_outreach"),
    FAMILY_TREE("family_tree"),
    JURISDICTION("jurisdiction"),
    PLAYBOOKS("playbooks"),
    SIMULATION("simulation"),
    LEGAL_CONSENT("legal_consent"),
    DATA_EXPORT("data_export"),
    DEVELOPER_API_KEYS("developer_api_keys"),
    ACCOUNT_DELETION("account_deletion"),
    TERMS_AND_PRIVACY("terms_and_privacy"),
    /**
     * The semicolon ends the constant list. Inserting or reordering constants shifts their ordinal
     * values, so anything keyed by ordinal rather than wireName would change meaning.
     */
    ACTIVITY_AUDIT("activity_audit");
}
