package com.melredor.android.ui.navigation

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.feature.navigation.AppDestination

// Maps each app destination to its section label string; destinations without a label fall back to their route.
@Composable
private fun AppDestination.sectionLabel(): String =
    when (this) {
        // The else branch keeps this when complete no matter how many destinations exist. A
        // destination added later therefore compiles without an entry here and shows its route as
        // raw text instead of a localized label. Each branch calls stringResource, which reads the
        // current configuration's resources. Labels therefore follow a locale change on
        // recomposition, and the function must stay composable, so it cannot be called from
        // non-composable code.
        AppDestination.Readiness -> stringResource(R.string.section_readiness)
        AppDestination.MoreMenu -> stringResource(R.string.section_more)
        AppDestination.Search -> stringResource(R.string.section_search)
        AppDestination.WhatsNew -> stringResource(R.string.section_whats_new)
        AppDestination.FirstRunTour -> stringResource(R.string.section_first_run_tour)
        AppDestination.SignInHistory -> stringResource(R.string.section_sign_in_history)
        AppDestination.PortalGraph -> stringResource(R.string.section_portal_graph)
        AppDestination.PortalPlaybooks -> stringResource(R.string.section_portal_playbooks)
        AppDestination.TravelShield -> stringResource(R.string.section_travel_shield)
        AppDestination.AiAssistant -> stringResource(R.string.section_ai_assistant)
        AppDestination.LegacyInstitutions -> stringResource(R.string.section_legacy_institutions)
        AppDestination.AccountRisk -> stringResource(R.string.section_account_risk)
        // Resource keys do not always mirror destination names. StorageUsage uses section_storage,
        // PasskeySetup uses section_passkey, Knowledge uses section_knowledge_vault and
        // PortalClaims uses section_claims, so find a label by its branch rather than by guessing
        // the key.
        AppDestination.StorageUsage -> stringResource(R.string.section_storage)
        AppDestination.PaymentFailed -> stringResource(R.string.section_payment_failed)
        AppDestination.RecordMessage -> stringResource(R.string.section_record_message)
        AppDestination.PasskeySetup -> stringResource(R.string.section_passkey)
        AppDestination.CommandCenter -> stringResource(R.string.section_command_center)
        AppDestination.WealthMap -> stringResource(R.string.section_wealth_map)
        AppDestination.AssetInsights -> stringResource(R.string.section_asset_insights)
        AppDestination.FounderPlans -> stringResource(R.string.section_founder_plans)
        AppDestination.Jurisdiction -> stringResource(R.string.section_jurisdiction)
        AppDestination.SecurityCenter -> stringResource(R.string.section_security_center)
        AppDestination.Insights -> stringResource(R.string.section_insights)
        AppDestination.EstateReport -> stringResource(R.string.section_estate_report)
        AppDestination.VaultUnlock -> stringResource(R.string.section_vault_unlock)
        AppDestination.VaultList -> stringResource(R.string.section_vault_list)
        AppDestination.VaultAdd -> stringResource(R.string.section_vault_add)
        AppDestination.BankAccounts -> stringResource(R.string.section_bank_accounts)
        AppDestination.Credentials -> stringResource(R.string.section_credentials)
        AppDestination.Property -> stringResource(R.string.section_property)
        AppDestination.Medical -> stringResource(R.string.section_medical)
        AppDestination.Insurance -> stringResource(R.string.section_insurance)
        AppDestination.PolicySync -> stringResource(R.string.section_policy_sync)
        AppDestination.CoverageGap -> stringResource(R.string.section_coverage_gap)
        AppDestination.Crypto -> stringResource(R.string.section_crypto)
        AppDestination.Documents -> stringResource(R.string.section_documents)
        AppDestination.Renewals -> stringResource(R.string.section_renewals)
        AppDestination.VaultIntegrity -> stringResource(R.string.section_vault_integrity)
        AppDestination.DocumentHealth -> stringResource(R.string.section_document_health)
        AppDestination.Assets -> stringResource(R.string.section_assets)
        AppDestination.AssetHealth -> stringResource(R.string.section_asset_health)
        AppDestination.Nominees -> stringResource(R.string.section_nominees)
        AppDestination.FamilyGraph -> stringResource(R.string.section_family_graph)
        AppDestination.LegalHeirs -> stringResource(R.string.section_legal_heirs)
        AppDestination.FamilyOutreach -> stringResource(R.string.section_family_outreach)
        AppDestination.Recovery -> stringResource(R.string.section_recovery)
        AppDestination.KeyRelease -> stringResource(R.string.section_key_release)
        // This branch and VaultMigration reuse screen title strings instead of section_ strings,
        // so rewording either title also rewords its section label.
        AppDestination.InheritedAccess -> stringResource(R.string.inherited_access_title)
        AppDestination.VaultMigration -> stringResource(R.string.vault_migration_title)
        AppDestination.Knowledge -> stringResource(R.string.section_knowledge_vault)
        AppDestination.LifeAdmin -> stringResource(R.string.section_life_admin)
        AppDestination.Kms -> stringResource(R.string.section_kms)
        AppDestination.ReleasedKeys -> stringResource(R.string.section_released_keys)
        AppDestination.PortalClaims -> stringResource(R.string.section_claims)
        AppDestination.Verification -> stringResource(R.string.section_verification)
        AppDestination.Emergency -> stringResource(R.string.section_emergency)
        AppDestination.LegacyInbox -> stringResource(R.string.section_legacy_inbox)
        AppDestination.Executor -> stringResource(R.string.section_executor)
        AppDestination.DigitalExecutor -> stringResource(R.string.section_digital_executor)
        AppDestination.Vehicles -> stringResource(R.string.section_vehicles)
        AppDestination.OwnerDecisions -> stringResource(R.string.section_owner_decisions)
        AppDestination.ReleaseRequests -> stringResource(R.string.section_release_requests)
        // Like InheritedAccess and VaultMigration, this branch takes the portal legacy title
        // string, tying the label to that screen's heading.
        AppDestination.PortalLegacy -> stringResource(R.string.portal_legacy_title)
        // This branch shares section_release_requests with ReleaseRequests, so both destinations
        // show the same label. Editing that string changes both, and the two cannot be told apart
        // by label alone.
        AppDestination.PortalReleaseRequests -> stringResource(R.string.section_release_requests)
        AppDestination.PortalSurface -> stringResource(R.string.section_portal_surface)
        AppDestination.MemoryVault -> stringResource(R.string.section_memory_vault)
        AppDestination.Terms -> stringResource(R.string.section_terms)
        AppDestination.OwnershipTransfer -> stringResource(R.string.section_ownership_transfer)
        AppDestination.LivingShares -> stringResource(R.string.section_living_shares)
        AppDestination.Wishes -> stringResource(R.string.section_wishes)
        AppDestination.WillItems -> stringResource(R.string.section_will_items)
        AppDestination.Trusts -> stringResource(R.string.section_trusts)
        AppDestination.Household -> stringResource(R.string.section_household)
        AppDestination.SmartScan -> stringResource(R.string.section_smart_scan)
        AppDestination.RevealRules -> stringResource(R.string.section_reveal_rules)
        AppDestination.Profile -> stringResource(R.string.section_profile)
        AppDestination.Preferences -> stringResource(R.string.section_preferences)
        AppDestination.AiReviews -> stringResource(R.string.section_ai_reviews)
        AppDestination.ScimGroups -> stringResource(R.string.section_scim_groups)
        AppDestination.WillWorkspace -> stringResource(R.string.section_will_workspace)
        AppDestination.CapTable -> stringResource(R.string.section_cap_table)
        AppDestination.ESign -> stringResource(R.string.section_esign)
        AppDestination.DisclosurePolicy -> stringResource(R.string.section_disclosure_policy)
        AppDestination.DisclosurePackage -> stringResource(R.string.section_disclosure_package)
        AppDestination.DisclosurePreview -> stringResource(R.string.section_disclosure_preview)
        AppDestination.Farewell -> stringResource(R.string.section_farewell)
        AppDestination.Playbooks -> stringResource(R.string.section_playbooks)
        AppDestination.Gifts -> stringResource(R.string.section_gifts)
        AppDestination.AfterLoss -> stringResource(R.string.section_after_loss)
        AppDestination.Contacts -> stringResource(R.string.section_contacts)
        AppDestination.Notifications -> stringResource(R.string.section_notifications)
        AppDestination.NotificationPreferences ->
            stringResource(R.string.section_notification_preferences)
        AppDestination.Reminders -> stringResource(R.string.section_reminders)
        AppDestination.Rules -> stringResource(R.string.section_rules)
        AppDestination.LifeCheck -> stringResource(R.string.section_life_check)
        AppDestination.Incapacity -> stringResource(R.string.section_incapacity)
        AppDestination.Devices -> stringResource(R.string.section_devices)
        AppDestination.DeviceSecurity -> stringResource(R.string.section_device_security)
        AppDestination.Backup -> stringResource(R.string.section_backup)
        AppDestination.RecoveryPhrase -> stringResource(R.string.section_recovery_phrase)
        AppDestination.RecoveryEnvelopes -> stringResource(R.string.section_recovery_envelopes)
        AppDestination.Consent -> stringResource(R.string.section_consent)
        AppDestination.DataRights -> stringResource(R.string.section_data_rights)
        AppDestination.Audit -> stringResource(R.string.section_audit)
        AppDestination.Billing -> stringResource(R.string.section_billing)
        AppDestination.Developer -> stringResource(R.string.section_developer)
        AppDestination.Escalations -> stringResource(R.string.section_escalations)
        AppDestination.Workflows -> stringResource(R.string.section_workflows)
        AppDestination.BreakGlass -> stringResource(R.string.section_break_glass)
        AppDestination.Chat -> stringResource(R.string.section_chat)
        AppDestination.Support -> stringResource(R.string.section_support)
        AppDestination.Settings -> stringResource(R.string.section_settings)
        else -> route
    }
