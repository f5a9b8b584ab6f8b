package com.melredor.android.jobs

import android.content.ClipboardManager
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshots.Snapshot
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.rememberNavController
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.melredor.android.R
import com.melredor.android.app.AppContainer
import com.melredor.android.core.appgate.SubscriptionGateState
import com.melredor.android.core.config.MelreDorConfig
import com.melredor.android.core.network.ErrorCategory
import com.melredor.android.core.network.ApiResult
import com.melredor.android.core.platformconfig.PlatformConfiguration
import com.melredor.android.feature.consent.ConsentGrant
import com.melredor.android.feature.consent.ConsentState
import com.melredor.android.feature.consent.ConsentViewModel
import com.melredor.android.feature.consent.LegalConsent
import com.melredor.android.feature.consent.PendingLegalConsent
import com.melredor.android.feature.consent.RevokeConsentRequest
import com.melredor.android.feature.developer.CreateApiKeyRequest
import com.melredor.android.feature.developer.WebhookRequest
import com.melredor.android.feature.duress.DuressWatch
import com.melredor.android.feature.nominees.NomineeCreateRequest
import com.melredor.android.feature.notifications.NotificationPreferences
import com.melredor.android.feature.profile.ProfileWriteResult
import com.melredor.android.feature.profile.UserUpdateRequest
import com.melredor.android.feature.pushdevices.DeviceRegistrationRequest
import com.melredor.android.feature.security.IntegrityLevel
import com.melredor.android.ui.developer.SecretCard
import com.melredor.android.ui.navigation.AppNavHostSignupConsent
import com.melredor.android.ui.navigation.appNavGraph
import com.melredor.android.ui.theme.MelreDorTheme
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController

/** Section 12 of JOBS.md: account settings and privacy. */
@RunWith(AndroidJUnit4::class)
class AccountSettingsJobsTest {
    @get:Rule(order = 0)
    val owner = SignedInOwner()

    @get:Rule(order = 1)
    val compose = createEmptyComposeRule()

    private val hosts = mutableListOf<ActivityController<ComponentActivity>>()

    @After
    fun closeHosts() = hosts.forEach { it.pause().stop().destroy() }

    /** The app's own navigation graph in a host, opened at [start]. */
    private fun graph(start: String): NavHostController {
        var nav: NavHostController? = null
        val container = owner.container
        val host = Robolectric.buildActivity(ComponentActivity::class.java).create().also { hosts += it }
        host.get().setContent {
            MelreDorTheme {
                val controller = rememberNavController().also { nav = it }
                val scope = rememberCoroutineScope()
                val configuration = remember { mutableStateOf(PlatformConfiguration.safeDefault) }
                NavHost(controller, startDestination = start) {
                    appNavGraph(controller, container, mutableStateOf(null), mutableStateOf(null), scope, container.ownerAuthCoordinator(),
                        container.hasOwnerSession(), mutableStateOf(SubscriptionGateState.NotChecked),
                        DuressWatch(container.duressArmingStore(), container.duressRepository), configuration, IntegrityLevel.OK)
                }
            }
        }
        host.start().resume().visible()
        compose.waitForIdle()
        return nav!!
    }

    private fun route(nav: NavHostController) = compose.runOnIdle { nav.currentBackStackEntry?.destination?.route }

    private fun text(id: Int) = owner.context.getString(id)

    private fun waitFor(text: String, substring: Boolean = false) = compose.waitUntil(15_000) {
        // State written off the main thread reaches the screen through Compose's global snapshot manager, whose
        // main-thread loop does not survive from one Robolectric test to the next: send its notifications here.
        Snapshot.sendApplyNotifications()
        compose.onAllNodes(hasText(text, substring = substring)).fetchSemanticsNodes().isNotEmpty()
    }

    private fun click(label: String) {
        val button = compose.onAllNodes(hasText(label) and hasClickAction()).onFirst()
        runCatching { button.performScrollTo() }
        button.performClick()
    }


    /** Job 84: change the preferences on their screen, then sign out from settings back to the welcome screen. */
    @Test
    fun settingsPreferencesAndSignOut() {
        val nav = graph("preferences")
        waitFor(text(R.string.preferences_timezone), substring = true)
        compose.onAllNodes(hasSetTextAction())[1].performScrollTo().performTextReplacement("Europe/Lisbon")
        click(text(R.string.action_save))
        waitFor(text(R.string.preferences_saved))
        assertEquals("Europe/Lisbon", owner.container.preferencesRepository.getPreferences().ok().timeZone)

        compose.runOnIdle { nav.navigate("settings") }
        waitFor(owner.email)
        click(text(R.string.settings_log_out))
        compose.waitUntil(15_000) { Snapshot.sendApplyNotifications(); route(nav) == "auth/welcome" }
        assertFalse(owner.container.hasOwnerSession())
    }

    /**
     * Job 85: edit the profile's details and read them back, with the identity check's outcome; the stored photo is read
     * back and removed from the screen; deleting the account ends it on the server.
     */
    @Test
    fun ownerProfile() {
        val profile = owner.container.profileRepository
        profile.updateCurrentProfile(UserUpdateRequest(name = "Ada Owner", phone = "+15550100123", country = "PT")).ok()
        val photo = profile.uploadCurrentProfilePicture("ada.png", "image/png", byteArrayOf(1, 2, 3)).ok()
        owner.server.reviewKyc(owner.sub, "VERIFIED")
        val nav = graph("profile")
        waitFor("Ada Owner")
        waitFor(owner.context.getString(R.string.profile_kyc_status, "VERIFIED"))
        assertEquals("PT", profile.getCurrentProfile().ok().country)
        assertEquals(photo, profile.getCurrentProfilePicture().ok())
        click(text(R.string.profile_full_photo_remove))
        waitFor(text(R.string.profile_full_photo_none))
        assertTrue(profile.getCurrentProfilePicture() is ApiResult.Failure)

        profile.deleteCurrentAccount().ok()
        assertTrue(profile.getCurrentProfile() is ApiResult.Failure)
        assertEquals("profile", route(nav))
    }

    /** Job 86: delivery preferences are saved; a push device is registered, listed and revoked. */
    @Test
    fun notificationsPreferencesAndPushDevices() {
        val preferences = owner.container.notificationPreferencesRepository
        val current = preferences.getPreferences().ok()
        preferences.updatePreferences(current.copy(smsEnabled = true, quietHoursStart = "22:00")).ok()
        assertEquals(true, preferences.getPreferences().ok().smsEnabled)

        val push = owner.container.pushDeviceRepository
        push.registerDevice(DeviceRegistrationRequest(token = "push-token-1", deviceId = "pixel-8", platform = "ANDROID")).ok()
        val device = push.listDevices().ok().single()
        assertEquals("pixel-8", device.deviceId)
        assertEquals(0L, owner.container.notificationsRepository.unreadCount().ok())

        // On the screen, a typed token is registered, then refreshed on the device's row.
        graph("pushdevices")
        waitFor(text(R.string.push_devices_register_token))
        compose.onAllNodes(hasSetTextAction())[0].performTextReplacement("push-token-2")
        click(text(R.string.push_devices_register_token))
        waitFor("Push token registered")
        compose.onAllNodes(hasSetTextAction())[1].performTextReplacement("pixel-8")
        click(text(R.string.push_devices_refresh_token))
        waitFor("Token refreshed")
        // Revoke on the device's row asks first; only the dialog's Revoke revokes it.
        waitFor(text(R.string.push_devices_revoke))
        click(text(R.string.push_devices_revoke))
        waitFor(text(R.string.push_devices_revoke_confirm_title))
        assertTrue(push.listDevices().ok().single().active)
        compose.onNode(hasAnyAncestor(isDialog()) and hasText(text(R.string.push_devices_revoke_confirm_action))).performClick()
        compose.waitUntil(15_000) { !push.listDevices().ok().single().active }
        // On the screen, a quiet-hours time that isn't one shows its error and can't be saved.
        graph("notificationpreferences")
        waitFor("22:00")
        compose.onAllNodes(hasText("22:00") and hasSetTextAction()).onFirst().performScrollTo().performTextReplacement("25:99")
        waitFor(text(R.string.notification_prefs_quiet_invalid))
        compose.onAllNodes(hasText(text(R.string.action_save)) and hasClickAction()).onFirst().assertIsNotEnabled()
    }

    /** Job 87: the consent given at sign-up is recorded, listed with its history, and can be revoked. */
    @Test
    fun consentManagement() {
        val container = owner.container
        container.signupConsentStore().record(PendingLegalConsent("2026-09-01", "2026-12-15T04:00:00Z", marketing = true))
        runBlocking { AppNavHostSignupConsent(container, container.signupConsentStore().pending()!!) }
        assertEquals(null, container.signupConsentStore().pending())
        val consent = container.consentRepository.listConsents().ok().single()
        assertEquals("LEGAL_AGREEMENT", consent.consentType)

        // A data-sharing consent covers the scopes its policies name; the terms acceptance names none.
        val nominee = container.nomineesRepository.createCurrentOwnerNominee(NomineeCreateRequest("Ama", "SPOUSE", "+15550111", "ama@example.test")).ok()
        container.consentRepository.createConsent(ConsentGrant.request(nominee.publicId, "SPOUSE", listOf("INSURANCE", "DOCUMENTS"),
            "DEATH_CONFIRMED", "Ada Owner", "")).ok()
        val nav = graph("consent")
        waitFor("LEGAL_AGREEMENT", substring = true)
        waitFor(owner.context.getString(R.string.consent_covers, "INSURANCE, DOCUMENTS"))
        waitFor(text(R.string.consent_covers_none))
        container.consentRepository.revokeConsent(consent.id, RevokeConsentRequest("", "changed my mind")).ok()
        assertEquals("REVOKED", container.consentRepository.getConsent(consent.id).ok().status)
        assertEquals("consent", route(nav))
    }

    /** Job 88: request a data export and follow it; ask for deletion and cancel it within the grace period. */
    @Test
    fun dataRights() {
        // An owner who never asked for deletion has none, and the screen offers to request it.
        graph("datarights")
        waitFor(text(R.string.data_rights_request_deletion))
        val rights = owner.container.dataRightsRepository
        val export = rights.requestExport().ok()
        assertEquals(export.id, rights.exportStatus(export.id).ok().id)
        val deletion = rights.requestDeletion("moving on").ok()
        assertEquals(deletion.id, rights.deletionStatus().ok().id)
        assertEquals("CANCELLED", rights.cancelDeletion("stayed").ok().status)
    }

    /** Job 89: the owner's activity log lists, and Verify checks its hash chain over the owner's entries (the sign-in). */
    @Test
    fun activityAuditLog() {
        assertEquals(1, owner.container.auditRepository.getMyActivity().ok().content.size)
        graph("audit")
        waitFor("LOGIN_SUCCESS")
        click(text(R.string.audit_verify_action))
        waitFor(text(R.string.audit_verify_intact_title))
        waitFor(owner.context.getString(R.string.audit_verify_intact_body, 1, 0, 0))
    }

    /** Job 90: create an API key and a webhook, pause, resume and rotate the webhook, revoke and delete the key. */
    @Test
    fun developerPortal() {
        val developer = owner.container.developerRepository
        val key = developer.createApiKey(CreateApiKeyRequest("CI")).ok()
        val listed = developer.listApiKeys().ok().single()
        assertEquals("CI", listed.label)
        developer.revokeApiKey(listed.id).ok()
        developer.deleteApiKey(listed.id).ok()
        assertTrue(developer.listApiKeys().ok().isEmpty())

        val hook = developer.createWebhook(WebhookRequest("https://hooks.example.test/melredor", "vault.item.created")).ok()
        assertTrue(key.toString().isNotEmpty() && hook.toString().isNotEmpty())
        val id = developer.listWebhooks().ok().single().id
        developer.pauseWebhook(id).ok()
        developer.resumeWebhook(id).ok()
        developer.rotateWebhookSecret(id).ok()
        developer.deleteWebhook(id).ok()
        assertTrue(developer.listWebhooks().ok().isEmpty())
    }

    /** A secret copied from its card goes on the clipboard marked sensitive, so the system's preview hides it. */
    @Test
    fun copiedSecretIsMarkedSensitive() {
        val host = Robolectric.buildActivity(ComponentActivity::class.java).create().also { hosts += it }
        host.get().setContent { MelreDorTheme { SecretCard("Signing secret", "whsec-1", onDismiss = {}) } }
        host.start().resume().visible()
        click(text(R.string.developer_secret_copy))
        val clip = owner.context.getSystemService(ClipboardManager::class.java)!!.primaryClip!!
        assertEquals("whsec-1", clip.getItemAt(0).text.toString())
        assertTrue(clip.description.extras?.getBoolean("android.content.extra.IS_SENSITIVE") == true)
    }

    /** Job 91: the enterprise directory groups list (none pushed yet), and an unknown group is not found. */
    @Test
    fun enterpriseDirectoryGroups() {
        val scim = owner.container.scimGroupsRepository
        assertEquals(0, scim.list().ok().totalResults)
        assertEquals(404, (scim.get("no-such-group") as ApiResult.Failure).statusCode)
        graph("scimgroups")
        compose.waitForIdle()
    }

    /** A profile edit made while the server can't be reached waits in the queue, and goes through when replayed online. */
    @Test
    fun offlineProfileEditsQueueThenReplay() {
        // The same device stores as the owner's container, with the server out of reach.
        System.setProperty(MelreDorConfig.API_BASE_URL_PROPERTY, "http://127.0.0.1:1")
        val offline = AppContainer.from(owner.context)
        System.setProperty(MelreDorConfig.API_BASE_URL_PROPERTY, owner.server.baseUrl)
        val queued = offline.profileWriteController().save(UserUpdateRequest(name = "Offline Edit", phone = "+15550100124"))
        assertTrue("queued: $queued", queued is ProfileWriteResult.Queued)

        val replay = owner.container.profileWriteController().replayQueued()
        assertEquals(1, replay.submitted)
        assertEquals(0, replay.stillQueued)
        assertEquals("Offline Edit", owner.container.profileRepository.getCurrentProfile().ok().name)
    }

    /** Signed out, the owner's consents, data rights, profile and preferences are refused as an authentication failure. */
    @Test
    fun signedOutOwnerRecordsAreRefused() {
        owner.container.ownerAuthCoordinator().logout()
        val refusals = listOf(
            owner.container.consentRepository.listConsents(),
            owner.container.dataRightsRepository.requestDeletion("gone"),
            owner.container.profileRepository.getCurrentProfile(),
            owner.container.preferencesRepository.getPreferences(),
        )
        refusals.forEach { assertEquals(ErrorCategory.Authentication, (it as ApiResult.Failure).category) }
    }

    /** Revoking several consents reports the ones that failed, keeps going past them, and reloads the list once. */
    @Test
    fun revokingAllConsentsReportsFailuresAndReloads() {
        val consents = owner.container.consentRepository
        val given = consents.createConsent(LegalConsent.request("", "2026-12-15T04:00:00Z", marketing = false)).ok()
        val states = mutableListOf<ConsentState>()
        val viewModel = ConsentViewModel(
            listConsents = { consents.listConsents() },
            revokeCall = { id, reason -> consents.revokeConsent(id, RevokeConsentRequest("", reason)) },
            onStateChange = { states += it },
        )
        val unknown = "00000000-0000-4000-8000-000000000099"
        val failures = viewModel.revokeAll(listOf(unknown, given.id), "closing the account")
        assertEquals(1, failures.size)
        assertTrue(failures.single().startsWith("$unknown: "))
        assertEquals("REVOKED", (viewModel.state as ConsentState.Content).consents.single().status)
        assertEquals(1, states.count { it is ConsentState.Loading })
    }
}
