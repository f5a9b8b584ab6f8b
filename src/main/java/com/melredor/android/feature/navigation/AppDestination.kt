/*
 * Defines every navigation destination as a sealed hierarchy in which each subclass carries the
 * route string used to reach it. Fixed screens are singleton objects whose route is a companion
 * constant. Screens that take an argument are data classes: each has a ROUTE_PATTERN with a brace
 * placeholder, an ARG_ constant naming that placeholder, and a routeFor that fills in a concrete
 * value. The companion also builds query-string routes for support and the recovery phrase. It
 * maps some destinations to UI smoke-test tags and back from route strings, and groups
 * destinations into lazily built sets and lists.
 */
package com.melredor.android.feature.navigation

/**
 * Each subclass passes its route to this constructor once, so route is fixed per instance. For
 * data classes it is computed from the constructor argument by the nested routeFor before the
 * object exists.
 */
sealed class AppDestination(val route: String) {

    /**
     * Computed on every read from a when over the receiver. The object branches match by equality,
     * which for these singletons means identity. Twelve objects get a tag. Every data class
     * destination and every other object falls to else and yields null.
     */
    val uiSmokeTestTag: String?
        get() = when (this) {
            OwnerAuthWelcome -> UI_SMOKE_TAG_OWNER_AUTH_WELCOME
            Dashboard -> UI_SMOKE_TAG_DASHBOARD
            VaultList -> UI_SMOKE_TAG_VAULT_LIST
            VaultUnlock -> UI_SMOKE_TAG_VAULT_UNLOCK
            PushDevices -> UI_SMOKE_TAG_PUSH_DEVICES
            Billing -> UI_SMOKE_TAG_BILLING
            NomineePortal -> UI_SMOKE_TAG_NOMINEE_PORTAL_DASHBOARD
            ReleasedKeys -> UI_SMOKE_TAG_RELEASED_KEYS
            Documents -> UI_SMOKE_TAG_DOCUMENTS
            Support -> UI_SMOKE_TAG_SUPPORT
            NomineePortalAuth -> UI_SMOKE_TAG_NOMINEE_PORTAL_AUTH
            ContactApproval -> UI_SMOKE_TAG_CONTACT_APPROVAL
            else -> null
        }

    /**
     * Object destinations are singletons, so two references to Dashboard are always equal. The
     * route comes from a const val, which is inlined and does not need the companion to be
     * initialised first.
     */
    object Dashboard : AppDestination(ROUTE_DASHBOARD)
    object Notifications : AppDestination(ROUTE_NOTIFICATIONS)
    object PushDevices : AppDestination(ROUTE_PUSH_DEVICES)
    object Documents : AppDestination(ROUTE_DOCUMENTS)
    object Contacts : AppDestination(ROUTE_CONTACTS)
    object Vehicles : AppDestination(ROUTE_VEHICLES)
    /**
     * VehicleDetail("a1") gets route vehicles/a1. As a data class, two instances with the same
     * objectId are equal and share the same route.
     */
    data class VehicleDetail(val objectId: String) : AppDestination(routeFor(objectId)) {
        companion object {
            /**
             * The placeholder name inside the braces must equal ARG_OBJECT_ID, otherwise reading
             * the argument by that constant finds nothing.
             */
            const val ROUTE_PATTERN: String = "vehicles/{objectId}"
            const val ARG_OBJECT_ID: String = "objectId"
            /**
             * Interpolates the id as given, without escaping. This keeps it one segment below the
             * vehicles list route.
             */
            fun routeFor(objectId: String): String = "vehicles/$objectId"
        }
    }

    object Gifts : AppDestination(ROUTE_GIFTS)
    object Search : AppDestination(ROUTE_SEARCH)
    object VaultList : AppDestination(ROUTE_VAULT_LIST)
    // `vault/{itemId}` opens that item's detail; `vault/add` is the create flow (no itemId).
    data class VaultDetail(val itemId: Long) : AppDestination(routeFor(itemId)) {
        /**
         * routeFor(42L) yields vault/42, and a negative id such as -5 yields vault/-5. A Long
         * always renders as digits with an optional sign, so it can never produce the literal
         * segment add.
         */
        companion object {
            const val ROUTE_PATTERN: String = "vault/{itemId}"
            const val ARG_ITEM_ID: String = "itemId"
            fun routeFor(itemId: Long): String = "vault/$itemId"
        }
    }

    // The add flow carries no args. `vault/add` is a static route, distinct
    // from the dynamic `vault/{itemId}` detail route.
    object VaultAdd : AppDestination(ROUTE_VAULT_ADD)
    /**
     * Its route legacy-plan is hyphenated and separate from the legacy/ prefixed routes further
     * down.
     */
    object LegacyPlan : AppDestination(ROUTE_LEGACY_PLAN)
    object PortalSurface : AppDestination(ROUTE_PORTAL_SURFACE)
    object PortalLegacy : AppDestination(ROUTE_PORTAL_LEGACY)
    object PortalClaims : AppDestination(ROUTE_PORTAL_CLAIMS)
    /**
     * PortalClaimDetail("c9") yields portalclaims/c9, one segment below the bare portalclaims
     * route used by PortalClaims.
     */
    data class PortalClaimDetail(val claimId: String) : AppDestination(routeFor(claimId)) {
        companion object {
            const val ROUTE_PATTERN: String = "portalclaims/{claimId}"
            const val ARG_CLAIM_ID: String = "claimId"
            fun routeFor(claimId: String): String = "portalclaims/$claimId"
        }
    }
    object PortalPlaybooks : AppDestination(ROUTE_PORTAL_PLAYBOOKS)
    object PortalGraph : AppDestination(ROUTE_PORTAL_GRAPH)
    object PortalReleaseRequests : AppDestination(ROUTE_PORTAL_RELEASE_REQUESTS)
    object LegacyInbox : AppDestination(ROUTE_LEGACY_INBOX)
    object FamilyCenter : AppDestination(ROUTE_FAMILY_CENTER)
    object FamilyGraph : AppDestination(ROUTE_FAMILY_GRAPH)
    object LegacyVault : AppDestination(ROUTE_LEGACY_VAULT)
    object DisclosurePolicy : AppDestination(ROUTE_DISCLOSURE_POLICY)
    object DisclosurePackage : AppDestination(ROUTE_DISCLOSURE_PACKAGE)
    object DisclosurePreview : AppDestination(ROUTE_DISCLOSURE_PREVIEW)
    /**
     * Inside this companion, an unqualified ARG_TOKEN resolves to this nested constant,
     * outreachToken. AppDestination.ARG_TOKEN, which is token, is a different constant.
     */
    data class OutreachAck(val token: String) : AppDestination(routeFor(token)) {
        companion object {
            const val ROUTE_PATTERN: String = "outreachack/{outreachToken}"
            const val ARG_TOKEN: String = "outreachToken"
            /**
             * OutreachAck("t1") yields outreachack/t1. The token sits in the path, not in a query
             * parameter.
             */
            fun routeFor(token: String): String = "outreachack/$token"
        }
    }

    object AfterLoss : AppDestination(ROUTE_AFTER_LOSS)
    object ContactApproval : AppDestination(ROUTE_CONTACT_APPROVAL)
    object Insights : AppDestination(ROUTE_INSIGHTS)
    object ReleasedKeys : AppDestination(ROUTE_RELEASED_KEYS)
    object Reminders : AppDestination(ROUTE_REMINDERS)
    object Audit : AppDestination(ROUTE_AUDIT)
    object Settings : AppDestination(ROUTE_SETTINGS)
    object Preferences : AppDestination(ROUTE_PREFERENCES)
    object Developer : AppDestination(ROUTE_DEVELOPER)
    object Medical : AppDestination(ROUTE_MEDICAL)

    object EmergencyContacts : AppDestination(ROUTE_EMERGENCY_CONTACTS)

    object DuressPasscode : AppDestination(ROUTE_DURESS_PASSCODE)

    object Emergency : AppDestination(ROUTE_EMERGENCY)

    object Household : AppDestination(ROUTE_HOUSEHOLD)

    /**
     * GuardianSignIn("r7") yields guardiansignin/r7. The argument constant and the placeholder
     * both use representativeId.
     */
    data class GuardianSignIn(val representativeId: String) : AppDestination(routeFor(representativeId)) {
        companion object {
            const val ROUTE_PATTERN: String = "guardiansignin/{representativeId}"
            const val ARG_REPRESENTATIVE_ID: String = "representativeId"
            fun routeFor(representativeId: String): String = "guardiansignin/$representativeId"
        }
    }

    /**
     * Its route is the bare verifyemail. The companion's ROUTE_VERIFY_EMAIL_PATTERN adds the
     * optional token query to the same path.
     */
    object VerifyEmail : AppDestination(ROUTE_VERIFY_EMAIL)
    object AccountLocked : AppDestination(ROUTE_ACCOUNT_LOCKED)
    object OwnerAuthWelcome : AppDestination(ROUTE_OWNER_AUTH_WELCOME)
    object Login : AppDestination(ROUTE_LOGIN)
    object Signup : AppDestination(ROUTE_SIGNUP)
    object PasswordReset : AppDestination(ROUTE_PASSWORD_RESET)
    object SecuritySetup : AppDestination(ROUTE_SECURITY_SETUP)
    object PasskeySetup : AppDestination(ROUTE_PASSKEY_SETUP)
    object TotpSetup : AppDestination(ROUTE_TOTP_SETUP)
    object Crypto : AppDestination(ROUTE_CRYPTO)
    object KeyRelease : AppDestination(ROUTE_KEY_RELEASE)
    object RecoveryPhrase : AppDestination(ROUTE_RECOVERY_PHRASE)
    object RecoveryEnvelopes : AppDestination(ROUTE_RECOVERY_ENVELOPES)
    object Onboarding : AppDestination(ROUTE_ONBOARDING)

    object FirstRunTour : AppDestination(ROUTE_FIRST_RUN_TOUR)
    object AssetHealth : AppDestination(ROUTE_ASSET_HEALTH)
    object Wishes : AppDestination(ROUTE_WISHES)
    object Insurance : AppDestination(ROUTE_INSURANCE)
    object Assets : AppDestination(ROUTE_ASSETS)
    object Trusts : AppDestination(ROUTE_TRUSTS)
    object Executor : AppDestination(ROUTE_EXECUTOR)
    object CapTable : AppDestination(ROUTE_CAP_TABLE)
    object ESign : AppDestination(ROUTE_ESIGN)
    object PetCare : AppDestination(ROUTE_PET_CARE)
    object Readiness : AppDestination(ROUTE_READINESS)
    object Farewell : AppDestination(ROUTE_FAREWELL)
    object Reports : AppDestination(ROUTE_REPORTS)
    object AssetInsights : AppDestination(ROUTE_ASSET_INSIGHTS)
    object AiAssistant : AppDestination(ROUTE_AI_ASSISTANT)
    object CommandCenter : AppDestination(ROUTE_COMMAND_CENTER)
    object RecordMessage : AppDestination(ROUTE_RECORD_MESSAGE)
    object MemoryVault : AppDestination(ROUTE_MEMORY_VAULT)
    object Verification : AppDestination(ROUTE_VERIFICATION)

    object NomineePortal : AppDestination(ROUTE_NOMINEE_PORTAL)
    /**
     * The argument sits in the middle of the path: routeFor(7L) yields verification/7/liveness.
     * This keeps it distinct from the one-segment verification route used by Verification.
     */
    data class NomineeLiveness(val caseId: Long) : AppDestination(routeFor(caseId)) {
        companion object {
            const val ROUTE_PATTERN: String = "verification/{caseId}/liveness"
            const val ARG_CASE_ID: String = "caseId"

            fun routeFor(caseId: Long): String = "verification/$caseId/liveness"
        }
    }
    object Escalations : AppDestination(ROUTE_ESCALATIONS)
    object MoreMenu : AppDestination(ROUTE_MORE_MENU)
    object Profile : AppDestination(ROUTE_PROFILE)
    object NotificationPreferences : AppDestination(ROUTE_NOTIFICATION_PREFERENCES)
    object ExtendedProfile : AppDestination(ROUTE_EXTENDED_PROFILE)

    object Terms : AppDestination(ROUTE_TERMS)
    object RevealRules : AppDestination(ROUTE_REVEAL_RULES)
    object Rules : AppDestination(ROUTE_RULES)

    object ScimGroups : AppDestination(ROUTE_SCIM_GROUPS)
    /**
     * The constant is named ARG_OWNER_ID, but its value ownerUserId is what matches the
     * placeholder. Code must read the argument through the constant, not through a name derived
     * from it.
     */
    data class ExecutorPortal(val ownerUserId: String) : AppDestination(routeFor(ownerUserId)) {
        companion object {
            const val ROUTE_PATTERN: String = "executorportal/{ownerUserId}"
            const val ARG_OWNER_ID: String = "ownerUserId"
            fun routeFor(ownerUserId: String): String = "executorportal/$ownerUserId"
        }
    }

    object OwnershipTransfer : AppDestination(ROUTE_OWNERSHIP_TRANSFER)
    object LifeAdmin : AppDestination(ROUTE_LIFE_ADMIN)
    object DocumentHealth : AppDestination(ROUTE_DOCUMENT_HEALTH)
    object DocumentRoom : AppDestination(ROUTE_DOCUMENT_ROOM)
    object LivingShares : AppDestination(ROUTE_LIVING_SHARES)

    object OwnerConcerns : AppDestination(ROUTE_OWNER_CONCERNS)
    object TravelShield : AppDestination(ROUTE_TRAVEL_SHIELD)
    object Allocations : AppDestination(ROUTE_ALLOCATIONS)
    object NomineePriority : AppDestination(ROUTE_NOMINEE_PRIORITY)
    object AiReviews : AppDestination(ROUTE_AI_REVIEWS)
    object DigitalExecutor : AppDestination(ROUTE_DIGITAL_EXECUTOR)

    object SecurityCenter : AppDestination(ROUTE_SECURITY_CENTER)

    object AboutShutdown : AppDestination(ROUTE_ABOUT_SHUTDOWN)

    object WillItems : AppDestination(ROUTE_WILL_ITEMS)
    object WillWorkspace : AppDestination(ROUTE_WILL_WORKSPACE)
    object GstProfile : AppDestination(ROUTE_GST_PROFILE)

    object About : AppDestination(ROUTE_ABOUT)

    object AccountRisk : AppDestination(ROUTE_ACCOUNT_RISK)
    object AdvisersDirectory : AppDestination(ROUTE_ADVISERS_DIRECTORY)
    object AliveHistory : AppDestination(ROUTE_ALIVE_HISTORY)
    object Backup : AppDestination(ROUTE_BACKUP)
    object BankAccounts : AppDestination(ROUTE_BANK_ACCOUNTS)
    object Billing : AppDestination(ROUTE_BILLING)
    object BillingRefunds : AppDestination(ROUTE_BILLING_REFUNDS)
    object BreakGlass : AppDestination(ROUTE_BREAK_GLASS)
    object Chat : AppDestination(ROUTE_CHAT)
    object Consent : AppDestination(ROUTE_CONSENT)
    object ConsentForOthers : AppDestination(ROUTE_CONSENT_FOR_OTHERS)
    object Contradictions : AppDestination(ROUTE_CONTRADICTIONS)
    object CoverageGap : AppDestination(ROUTE_COVERAGE_GAP)
    object Credentials : AppDestination(ROUTE_CREDENTIALS)
    object DataRights : AppDestination(ROUTE_DATA_RIGHTS)
    object DeviceSecurity : AppDestination(ROUTE_DEVICE_SECURITY)
    object Devices : AppDestination(ROUTE_DEVICES)
    object DigitalAfterlife : AppDestination(ROUTE_DIGITAL_AFTERLIFE)
    /**
     * Like OutreachAck, this companion has its own ARG_TOKEN, esignToken. ESignSign("x") yields
     * esignsign/x, one segment below the esign route used by ESign.
     */
    data class ESignSign(val token: String) : AppDestination(routeFor(token)) {
        companion object {
            const val ROUTE_PATTERN: String = "esignsign/{esignToken}"
            const val ARG_TOKEN: String = "esignToken"
            fun routeFor(token: String): String = "esignsign/$token"
        }
    }
    object EstateDirectives : AppDestination(ROUTE_ESTATE_DIRECTIVES)
    object EstateReport : AppDestination(ROUTE_ESTATE_REPORT)
    object FamilyOutreach : AppDestination(ROUTE_FAMILY_OUTREACH)
    object FeatureUnavailable : AppDestination(ROUTE_FEATURE_UNAVAILABLE)
    object FounderPlans : AppDestination(ROUTE_FOUNDER_PLANS)
    object IdentityDocuments : AppDestination(ROUTE_IDENTITY_DOCUMENTS)
    object Incapacity : AppDestination(ROUTE_INCAPACITY)
    object InheritedAccess : AppDestination(ROUTE_INHERITED_ACCESS)
    object Jurisdiction : AppDestination(ROUTE_JURISDICTION)
    object Kms : AppDestination(ROUTE_KMS)
    object Knowledge : AppDestination(ROUTE_KNOWLEDGE)
    object LegacyHygiene : AppDestination(ROUTE_LEGACY_HYGIENE)
    object LegacyInstitutions : AppDestination(ROUTE_LEGACY_INSTITUTIONS)
    /**
     * Shares the objectId argument name with VehicleDetail, but under the legacy prefix with a
     * trailing connections segment. The two-segment routes legacy/digital-afterlife and
     * legacy/hygiene therefore cannot be confused with it.
     */
    data class LegacyObjectConnections(val objectId: String) : AppDestination(routeFor(objectId)) {
        companion object {
            const val ROUTE_PATTERN: String = "legacy/{objectId}/connections"
            const val ARG_OBJECT_ID: String = "objectId"
            fun routeFor(objectId: String): String = "legacy/$objectId/connections"
        }
    }
    object LegalHeirs : AppDestination(ROUTE_LEGAL_HEIRS)
    object LetterOfIntent : AppDestination(ROUTE_LETTER_OF_INTENT)
    object LifeCheck : AppDestination(ROUTE_LIFE_CHECK)
    object MemoryExport : AppDestination(ROUTE_MEMORY_EXPORT)
    object MobileRiskInsights : AppDestination(ROUTE_MOBILE_RISK_INSIGHTS)
    object NomineeInvitation : AppDestination(ROUTE_NOMINEE_INVITATION)
    object NomineePortalAuth : AppDestination(ROUTE_NOMINEE_PORTAL_AUTH)
    object NomineeRecordAssignments : AppDestination(ROUTE_NOMINEE_RECORD_ASSIGNMENTS)
    object Nominees : AppDestination(ROUTE_NOMINEES)
    object OwnerDecisions : AppDestination(ROUTE_OWNER_DECISIONS)
    object PaymentFailed : AppDestination(ROUTE_PAYMENT_FAILED)
    object Paywall : AppDestination(ROUTE_PAYWALL)
    object Playbooks : AppDestination(ROUTE_PLAYBOOKS)
    object PolicySync : AppDestination(ROUTE_POLICY_SYNC)
    object Property : AppDestination(ROUTE_PROPERTY)
    object Recovery : AppDestination(ROUTE_RECOVERY)
    object Referrals : AppDestination(ROUTE_REFERRALS)
    object ReleaseRequests : AppDestination(ROUTE_RELEASE_REQUESTS)
    object Renewals : AppDestination(ROUTE_RENEWALS)
    object SignInHistory : AppDestination(ROUTE_SIGN_IN_HISTORY)
    object SmartScan : AppDestination(ROUTE_SMART_SCAN)
    object StorageUsage : AppDestination(ROUTE_STORAGE_USAGE)
    object Support : AppDestination(ROUTE_SUPPORT)
    object VaultIntegrity : AppDestination(ROUTE_VAULT_INTEGRITY)
    object VaultMigration : AppDestination(ROUTE_VAULT_MIGRATION)
    object VaultReview : AppDestination(ROUTE_VAULT_REVIEW)
    object VaultUnlock : AppDestination(ROUTE_VAULT_UNLOCK)
    object Watchtower : AppDestination(ROUTE_WATCHTOWER)
    object WealthMap : AppDestination(ROUTE_WEALTH_MAP)
    object WhatsNew : AppDestination(ROUTE_WHATS_NEW)
    object Workflows : AppDestination(ROUTE_WORKFLOWS)

    /**
     * Holds the route constants, argument names, route builders, smoke-test tags and destination
     * groupings. Everything here except the lazily built collections is a compile-time const or a
     * pure function.
     */
    companion object {
        const val ROUTE_DASHBOARD: String = "dashboard"
        const val ROUTE_NOTIFICATIONS: String = "notifications"
        const val ROUTE_PUSH_DEVICES: String = "pushdevices"
        const val ROUTE_DOCUMENTS: String = "documents"
        const val ROUTE_CONTACTS: String = "contacts"
        const val ROUTE_AUDIT: String = "audit"
        const val ROUTE_CRYPTO: String = "crypto"
        const val ROUTE_VEHICLES: String = "vehicles"
        const val ROUTE_GIFTS: String = "gifts"
        const val ROUTE_SEARCH: String = "search"
        const val ROUTE_VAULT_LIST: String = "vault"
        // A static two-segment route under the vault list path. It shares the vault prefix with
        // VaultDetail's pattern.
        const val ROUTE_VAULT_ADD: String = "vault/add"
        const val ROUTE_LEGACY_PLAN: String = "legacy-plan"
        const val ROUTE_PORTAL_SURFACE: String = "portalsurface"
        const val ROUTE_PORTAL_LEGACY: String = "portallegacy"
        const val ROUTE_PORTAL_CLAIMS: String = "portalclaims"
        const val ROUTE_PORTAL_PLAYBOOKS: String = "portalplaybooks"
        const val ROUTE_PORTAL_GRAPH: String = "portalgraph"
        const val ROUTE_PORTAL_RELEASE_REQUESTS: String = "portalreleaserequests"
        const val ROUTE_LEGACY_INBOX: String = "legacyinbox"
        const val ROUTE_FAMILY_CENTER: String = "familycenter"
        const val ROUTE_FAMILY_GRAPH: String = "familygraph"
        const val ROUTE_LEGACY_VAULT: String = "legacyvault"
        const val ROUTE_DISCLOSURE_POLICY: String = "disclosurepolicy"
        const val ROUTE_DISCLOSURE_PACKAGE: String = "disclosurepackage"
        const val ROUTE_DISCLOSURE_PREVIEW: String = "disclosurepreview"
        const val ROUTE_FAMILY_OUTREACH: String = "familyoutreach"
        // A pattern is the bare route plus a query placeholder. Navigating to plain familyoutreach
        // therefore carries no ackToken, while familyoutreach?ackToken=abc carries abc under
        // ARG_ACK_TOKEN.
        const val ROUTE_FAMILY_OUTREACH_PATTERN: String = "familyoutreach?ackToken={ackToken}"
        const val ARG_ACK_TOKEN: String = "ackToken"
        const val ROUTE_AFTER_LOSS: String = "afterloss"
        // Nested under recovery, so this is a separate string from ROUTE_RECOVERY. The pattern
        // below adds the optional approvalToken query to this path.
        const val ROUTE_CONTACT_APPROVAL: String = "recovery/approve"
        const val ROUTE_CONTACT_APPROVAL_PATTERN: String = "recovery/approve?approvalToken={approvalToken}"
        const val ARG_APPROVAL_TOKEN: String = "approvalToken"
        // Insights uses asset-insights, while ROUTE_ASSET_INSIGHTS for AssetInsights is
        // assetinsights. The two routes differ only by the hyphen and must stay distinct.
        const val ROUTE_INSIGHTS: String = "asset-insights"
        const val ROUTE_RELEASED_KEYS: String = "releasedkeys"
        const val ROUTE_REMINDERS: String = "reminders"
        const val ROUTE_SETTINGS: String = "settings"
        const val ROUTE_PREFERENCES: String = "preferences"
        const val ROUTE_DEVELOPER: String = "developer"
        const val ROUTE_MEDICAL: String = "medical"
        const val ROUTE_EMERGENCY_CONTACTS: String = "emergency-contacts"
        const val ROUTE_DURESS_PASSCODE: String = "duress-passcode"
        const val ROUTE_EMERGENCY: String = "emergency"
        const val ROUTE_HOUSEHOLD: String = "household"
        const val ROUTE_VERIFY_EMAIL: String = "verifyemail"
        // Its placeholder token is looked up with the outer ARG_TOKEN constant defined further
        // down, not the ARG_TOKEN constants nested in OutreachAck or ESignSign.
        const val ROUTE_VERIFY_EMAIL_PATTERN: String = "verifyemail?token={token}"
        const val ROUTE_ACCOUNT_LOCKED: String = "auth/locked"
        const val ROUTE_PROFILE: String = "profile"
        const val ROUTE_EXTENDED_PROFILE: String = "profile/extended"
        const val ROUTE_MORE_MENU: String = "more"
        const val ROUTE_TERMS: String = "terms"
        const val ROUTE_REVEAL_RULES: String = "reveal-rules"
        const val ROUTE_RULES: String = "rules"
        const val ROUTE_VERIFICATION: String = "verification"
        const val ROUTE_SCIM_GROUPS: String = "scimgroups"
        const val ROUTE_OWNERSHIP_TRANSFER: String = "ownershiptransfer"
        const val ROUTE_LIFE_ADMIN: String = "lifeadmin"
        const val ROUTE_DOCUMENT_HEALTH: String = "document-health"
        const val ROUTE_DOCUMENT_ROOM: String = "documentroom"
        const val ROUTE_LIVING_SHARES: String = "livingshares"
        const val ROUTE_OWNER_CONCERNS: String = "concerns"
        const val ROUTE_TRAVEL_SHIELD: String = "travelshield"
        const val ROUTE_ALLOCATIONS: String = "allocations"
        const val ROUTE_NOMINEE_PRIORITY: String = "nominee/priority"
        const val ROUTE_AI_REVIEWS: String = "aireviews"
        const val ROUTE_DIGITAL_EXECUTOR: String = "digitalexecutor"
        const val ROUTE_SECURITY_CENTER: String = "securitycenter"
        const val ROUTE_RECOVERY_PHRASE: String = "recoveryphrase"
        // ARG_RECOVER_MODE, recover, is the placeholder name in this pattern.
        const val ROUTE_RECOVERY_PHRASE_PATTERN: String = "recoveryphrase?recover={recover}"
        const val ROUTE_RECOVERY_ENVELOPES: String = "recoveryenvelopes"
        const val ARG_RECOVER_MODE: String = "recover"

        // For null, empty or whitespace-only input, returns the bare support route. Otherwise it
        // appends the id verbatim: supportRoute("ab12") yields support?traceId=ab12, which matches
        // ROUTE_SUPPORT_PATTERN.
        fun supportRoute(traceId: String?): String {
            if (traceId.isNullOrBlank()) return "support"
            return "support?traceId=$traceId"
        }

        // recoveryPhraseRoute(true) yields recoveryphrase?recover=true. Passing false yields the
        // bare route with no query part at all, rather than recover=false.
        fun recoveryPhraseRoute(recoverMode: Boolean): String =
            if (recoverMode) "recoveryphrase?recover=true" else ROUTE_RECOVERY_PHRASE
        const val ROUTE_AI_ASSISTANT: String = "aiassistant"
        const val ROUTE_PET_CARE: String = "pet-care"
        const val ROUTE_READINESS: String = "readiness"
        const val ROUTE_FAREWELL: String = "farewell"
        const val ROUTE_REPORTS: String = "reports"
        const val ROUTE_LETTER_OF_INTENT: String = "wishes/letter-of-intent"
        const val ROUTE_ONBOARDING: String = "onboarding"
        const val ROUTE_FIRST_RUN_TOUR: String = "tour"
        const val ROUTE_OWNER_AUTH_WELCOME: String = "auth/welcome"
        const val ROUTE_LOGIN: String = "login"
        const val ROUTE_SIGNUP: String = "auth/signup"
        const val ROUTE_PASSWORD_RESET: String = "auth/password-reset"
        const val ROUTE_SECURITY_SETUP: String = "auth/security-setup"
        const val ROUTE_PASSKEY_SETUP: String = "passkey"
        const val ROUTE_TOTP_SETUP: String = "totp-setup"
        const val ROUTE_KEY_RELEASE: String = "keyrelease"
        const val ROUTE_KMS: String = "kms"
        // The unlock route sits at the top level, not under the vault prefix used by the list, add
        // and detail routes.
        const val ROUTE_VAULT_UNLOCK: String = "unlock"
        const val ROUTE_WISHES: String = "wishes"

        const val ROUTE_INSURANCE: String = "insurance"
        const val ROUTE_ASSETS: String = "assets"

        const val ROUTE_TRUSTS: String = "trusts"
        const val ROUTE_EXECUTOR: String = "executor"
        const val ROUTE_CAP_TABLE: String = "captable"

        const val ROUTE_ESIGN: String = "esign"
        const val ROUTE_NOMINEE_PORTAL: String = "nomineeportal"
        // Nested under the nomineeportal path of NomineePortal. The two are separate exact
        // strings.
        const val ROUTE_NOMINEE_PORTAL_AUTH: String = "nomineeportal/login"
        const val ROUTE_NOMINEE_INVITATION: String = "nominee/invitation"
        const val ROUTE_NOMINEE_INVITATION_PATTERN: String = "nominee/invitation?invitationToken={invitationToken}"
        const val ARG_INVITATION_TOKEN: String = "invitationToken"
        const val ROUTE_MOBILE_RISK_INSIGHTS: String = "mobile-risk-insights"
        const val ROUTE_ESCALATIONS: String = "escalations"
        const val ROUTE_DIGITAL_AFTERLIFE: String = "legacy/digital-afterlife"
        const val ROUTE_DEVICE_SECURITY: String = "device-security"
        const val ROUTE_CONTRADICTIONS: String = "aireview/contradictions"

        const val ROUTE_ACCOUNT_RISK: String = "accountrisk"
        const val ROUTE_ABOUT: String = "about"
        const val ROUTE_COVERAGE_GAP: String = "coveragegap"
        const val ROUTE_DATA_RIGHTS: String = "datarights"
        const val ROUTE_KNOWLEDGE: String = "knowledge"
        const val ROUTE_VAULT_INTEGRITY: String = "vault-integrity"
        const val ROUTE_VAULT_REVIEW: String = "vault-review"
        const val ROUTE_VAULT_MIGRATION: String = "vaultmigration"
        const val ROUTE_LIFE_CHECK: String = "lifecheck"
        const val ROUTE_JURISDICTION: String = "jurisdiction"
        const val ROUTE_SMART_SCAN: String = "smart-scan"
        const val ROUTE_WORKFLOWS: String = "workflows"
        const val ROUTE_PLAYBOOKS: String = "playbooks"
        const val ROUTE_PROPERTY: String = "property"
        const val ROUTE_ALIVE_HISTORY: String = "alive/history"
        const val ROUTE_MEMORY_EXPORT: String = "alive/memory-export"
        const val ROUTE_ESTATE_DIRECTIVES: String = "estate/directives"

        const val ROUTE_ABOUT_SHUTDOWN: String = "about/shutdown"

        const val ROUTE_SUPPORT: String = "support"
        // supportRoute produces either the bare ROUTE_SUPPORT or a string filling this pattern's
        // traceId placeholder, named by ARG_TRACE_ID.
        const val ROUTE_SUPPORT_PATTERN: String = "support?traceId={traceId}"
        const val ARG_TRACE_ID: String = "traceId"
        // Top-level argument name, used by ROUTE_VERIFY_EMAIL_PATTERN. The nested ARG_TOKEN
        // constants in OutreachAck and ESignSign have other values.
        const val ARG_TOKEN: String = "token"
        const val ROUTE_ADVISERS_DIRECTORY: String = "contacts/advisers"
        const val ROUTE_ALIVE_SIGNALS: String = "settings/alive-signals"
        const val ROUTE_ASSET_HEALTH: String = "asset-health"
        const val ROUTE_ASSET_INSIGHTS: String = "assetinsights"
        const val ROUTE_BACKUP: String = "backup"
        const val ROUTE_BANK_ACCOUNTS: String = "bankaccounts"
        const val ROUTE_BILLING: String = "billing"
        const val ROUTE_BILLING_REFUNDS: String = "billing/refunds"
        const val ROUTE_BREAK_GLASS: String = "breakglass"
        const val ROUTE_CHAT: String = "chat"
        const val ROUTE_COMMAND_CENTER: String = "commandcenter"
        const val ROUTE_CONSENT: String = "consent"
        const val ROUTE_CONSENT_FOR_OTHERS: String = "consent/others"
        const val ROUTE_CREDENTIALS: String = "credentials"
        const val ROUTE_DEVICES: String = "devices"
        const val ROUTE_ESTATE_REPORT: String = "estatereport"
        const val ROUTE_FEATURE_UNAVAILABLE: String = "feature-unavailable"
        const val ROUTE_FOUNDER_PLANS: String = "founderplans"
        const val ROUTE_GST_PROFILE: String = "billing/gst-profile"
        const val ROUTE_IDENTITY_DOCUMENTS: String = "identity/documents"
        const val ROUTE_INCAPACITY: String = "incapacity"
        const val ROUTE_INHERITED_ACCESS: String = "inheritedaccess"
        const val ROUTE_LEGACY_HYGIENE: String = "legacy/hygiene"
        const val ROUTE_LEGACY_INSTITUTIONS: String = "legacyinstitutions"
        const val ROUTE_LEGAL_HEIRS: String = "legalheirs"
        const val ROUTE_MEMORY_VAULT: String = "memoryvault"
        const val ROUTE_NOMINEES: String = "nominees"
        const val ROUTE_NOMINEE_RECORD_ASSIGNMENTS: String = "nominee/record-assignments"
        const val ROUTE_NOTIFICATION_PREFERENCES: String = "notificationpreferences"
        const val ROUTE_OWNER_DECISIONS: String = "ownerdecisions"
        const val ROUTE_PAYMENT_FAILED: String = "paymentfailed"
        const val ROUTE_PAYWALL: String = "paywall"
        const val ROUTE_POLICY_SYNC: String = "policysync"
        const val ROUTE_RECORD_MESSAGE: String = "recordmessage"
        const val ROUTE_RECOVERY: String = "recovery"
        const val ROUTE_REFERRALS: String = "referrals"
        const val ROUTE_RELEASE_REQUESTS: String = "releaserequests"
        const val ROUTE_RENEWALS: String = "renewals"
        const val ROUTE_SIGN_IN_HISTORY: String = "signinhistory"
        const val ROUTE_STORAGE_USAGE: String = "storage"
        const val ROUTE_WATCHTOWER: String = "watchtower"
        const val ROUTE_WEALTH_MAP: String = "wealthmap"
        const val ROUTE_WHATS_NEW: String = "whatsnew"
        const val ROUTE_WILL_ITEMS: String = "willitems"
        const val ROUTE_WILL_WORKSPACE: String = "willworkspace"

        // Returned by uiSmokeTestTag. Each of these twelve strings is assigned to exactly one
        // destination there.
        const val UI_SMOKE_TAG_OWNER_AUTH_WELCOME: String = "screen.auth.welcome"
        const val UI_SMOKE_TAG_DASHBOARD: String = "screen.dashboard"
        const val UI_SMOKE_TAG_VAULT_LIST: String = "screen.vault.list"
        const val UI_SMOKE_TAG_VAULT_UNLOCK: String = "screen.vault.unlock"
        const val UI_SMOKE_TAG_PUSH_DEVICES: String = "screen.push.devices"
        const val UI_SMOKE_TAG_BILLING: String = "screen.billing"
        const val UI_SMOKE_TAG_NOMINEE_PORTAL_AUTH: String = "screen.nominee.portal.auth"
        const val UI_SMOKE_TAG_NOMINEE_PORTAL_DASHBOARD: String = "screen.nominee.portal.dashboard"
        const val UI_SMOKE_TAG_RELEASED_KEYS: String = "screen.released.keys"
        const val UI_SMOKE_TAG_DOCUMENTS: String = "screen.documents"
        const val UI_SMOKE_TAG_SUPPORT: String = "screen.support"
        const val UI_SMOKE_TAG_CONTACT_APPROVAL: String = "screen.recovery.approve"

        // Built lazily because these sets reference the subclass objects. Building them eagerly
        // during class setup could run while a subclass object is itself still being initialised
        // and capture it as null. The owner, portal and signed-out sets together hold exactly the
        // twelve tagged destinations, each in one set: seven here, three and two below.
        val ownerUiSmokeDestinations: Set<AppDestination> by lazy {
            setOf(
                OwnerAuthWelcome,
                Dashboard,
                VaultList,
                VaultUnlock,
                PushDevices,
                Billing,
                Documents,
            )
        }

        // The three tagged destinations outside the owner and signed-out groups.
        val portalUiSmokeDestinations: Set<AppDestination> by lazy {
            setOf(
                NomineePortal,
                ReleasedKeys,
                Support,
            )
        }

        // Both members also appear in portalSections. Membership here groups them by smoke-test
        // context, not by which list shows them.
        val signedOutUiSmokeDestinations: Set<AppDestination> by lazy {
            setOf(
                NomineePortalAuth,
                ContactApproval,
            )
        }

        // Matches the whole string exactly. uiSmokeDestinationFromRoute("billing") returns
        // Billing, while "support?traceId=x", null or any unknown route returns null. Only ten
        // routes are mapped: auth/welcome and dashboard also return null, even though both
        // destinations have tags.
        fun uiSmokeDestinationFromRoute(route: String?): AppDestination? = when (route) {
            ROUTE_VAULT_LIST -> VaultList
            ROUTE_VAULT_UNLOCK -> VaultUnlock
            ROUTE_PUSH_DEVICES -> PushDevices
            "billing" -> Billing
            ROUTE_DOCUMENTS -> Documents
            ROUTE_NOMINEE_PORTAL -> NomineePortal
            ROUTE_NOMINEE_PORTAL_AUTH -> NomineePortalAuth
            ROUTE_RELEASED_KEYS -> ReleasedKeys
            ROUTE_SUPPORT -> Support
            ROUTE_CONTACT_APPROVAL -> ContactApproval
            else -> null
        }

        // Holds nine destination objects, not route strings; callers read route from each element.
        // The list is ordered, and the Kotlin listOf does not remove duplicates.
        val publicAuthRoutes: List<AppDestination> by lazy {
            listOf(
                Login, Signup, PasswordReset, VerifyEmail, AccountLocked,
                Terms, RecoveryPhrase, RecoveryEnvelopes, OwnershipTransfer,
            )
        }

        // Lazy, like the other lists here, so it is built only when first read. The owner
        // dashboard's section list, More menu first.
        val sections: List<AppDestination> by lazy { Sections() }

        // Nine portal destinations in display order. ContactApproval and NomineePortalAuth are
        // here as well as in the signed-out smoke set.
        val portalSections: List<AppDestination> by lazy {
            listOf(
                NomineePortal,
                PortalSurface,
                PortalLegacy,
                PortalClaims,
                PortalPlaybooks,
                PortalGraph,
                ReleasedKeys,
                ContactApproval,
                NomineePortalAuth,
            )
        }

        // The owner sections followed by the nine portal destinations, ending with
        // NomineePortalAuth.
        val unlistedDestinations: List<AppDestination> by lazy {
            // List plus creates a new list: all of sections in order, then all of portalSections.
            // Duplicates are kept, and reading it forces both lazy lists to be built.
            sections + portalSections
        }
    }
}
