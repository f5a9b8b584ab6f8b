/*
 * These tests drive the owner's life-check, escalation, workflow, automation-rule, reminder,
 * emergency-access and old-mailbox features through their view models, screens and repositories.
 * All of them run against the container and stub server that the signed-in owner rule supplies.
 * View models are built from method references to those same repositories, so a test can act
 * through the view model and then check the result straight from the repository. State is read
 * back right after each call by casting it to the expected variant, so each test relies on the
 * call having finished before it returns. Screen steps go through the shared screen helpers.
 */
package com.melredor.android.jobs

import android.os.Looper
import androidx.compose.runtime.snapshots.Snapshot
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.icegreen.greenmail.util.GreenMail
import com.icegreen.greenmail.util.GreenMailUtil
import com.icegreen.greenmail.util.ServerSetup
import com.melredor.android.R
import com.melredor.android.core.alive.OwnerPresenceAssertion
import com.melredor.android.core.network.ApiResult
import com.melredor.android.core.network.ErrorCategory
import com.melredor.android.core.network.isEmptyOk
import com.melredor.android.core.workflow.WorkflowStatusStatePlanner
import com.melredor.android.feature.emergency.BreakGlassState
import com.melredor.android.feature.emergency.BreakGlassViewModel
import com.melredor.android.feature.escalation.EscalationScreenContent
import com.melredor.android.feature.escalation.EscalationScreenState
import com.melredor.android.feature.escalation.EscalationViewModel
import com.melredor.android.feature.legacyinbox.LegacyInboxConfigRequest
import com.melredor.android.feature.legacyinbox.LegacyInboxState
import com.melredor.android.feature.legacyinbox.LegacyInboxViewModel
import com.melredor.android.feature.lifecheck.AliveSignalsConsentViewModel
import com.melredor.android.feature.lifecheck.CheckInOutcome
import com.melredor.android.feature.lifecheck.LifeCheckState
import com.melredor.android.feature.lifecheck.LifeCheckViewModel
import com.melredor.android.feature.lifecheck.WelfareContactRequest
import com.melredor.android.feature.reminders.ReminderRequest
import com.melredor.android.feature.rules.CreateRuleRequest
import com.melredor.android.feature.rules.SimulateRuleRequest
import com.melredor.android.feature.rules.TriggerEvent
import com.melredor.android.ui.lifecheck.LifeCheckScreen
import com.melredor.android.ui.workflow.WorkflowStatusScreen
import com.melredor.stubs.device.BiometricSensorStandIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import java.time.LocalDate
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/** Section 7 of JOBS.md: life check, alerts and continuity automation. */
@RunWith(AndroidJUnit4::class)
class LifeCheckJobsTest {
    /**
     * Order 0 puts the owner rule outside the compose rule, so its container and server exist
     * before any screen is composed and outlive the compose rule's teardown.
     */
    @get:Rule(order = 0)
    val owner = SignedInOwner()

    @get:Rule(order = 1)
    val compose = createEmptyComposeRule()

    /**
     * The screen helpers hold both rules; tests use them to show a composable or open a navigation
     * graph, and then type, click and wait for text.
     */
    private val ui = JobScreens(owner, compose)

    /** The life-check view model as LifeCheckScreen builds it over the container's repository. */
    private fun lifeCheck(onCheckIn: (CheckInOutcome) -> Unit = {}): LifeCheckViewModel {
        // Every call is bound to this one repository instance, so anything the view model writes
        // is what later reads of owner.container.lifeCheckRepository see.
        val r = owner.container.lifeCheckRepository
        // Two calls are adapted in lambdas: the vacation request is split into its label and days,
        // and the activity report is forwarded as is. onCheckIn defaults to doing nothing; the
        // offline test passes a collector instead.
        return LifeCheckViewModel(
            status = r::status, getSettings = r::getSettings, confirmAliveCall = r::confirmAlive, confirmSafeCall = r::confirmSafe,
            startVacationCall = { r.startVacation(it.label, it.days) }, cancelVacationCall = r::cancelVacation,
            updateSettingsCall = r::updateSettings, pendingCheckCall = r::pendingCheck, confidenceCall = r::confidence,
            welfareContactsCall = r::listWelfareContacts, welfareChecksCall = r::listWelfareChecks, acknowledgeCheckCall = r::acknowledgeCheck,
            reportActivityCall = { r.reportActivity(it) }, addWelfareContactCall = r::addWelfareContact,
            deleteWelfareContactCall = r::deleteWelfareContact, updateLifeStatusCall = r::updateLifeStatus, onCheckIn = onCheckIn,
        )
    }

    @Test
    fun lifeCheckConfirmAliveWelfareContactsVacationAndHistory() {
        val vm = lifeCheck()
        // Loading first yields the Content state that the casts below expect; a cast on any other
        // state would throw.
        vm.load()
        // The biometric presence prompt is the device's part; its proof is what the screen hands on.
        vm.confirmAlive(OwnerPresenceAssertion(System.currentTimeMillis()))
        val checkedIn = vm.state as LifeCheckState.Content
        assertTrue(checkedIn.checkIn is CheckInOutcome.Confirmed)
        // A confirmed check-in leaves no missed checks counted.
        assertEquals(0, checkedIn.status.missedChecks)
        vm.addWelfareContact(WelfareContactRequest("Neighbour", "+15550130", "FRIEND"))
        assertEquals(listOf("Neighbour"), (vm.state as LifeCheckState.Content).welfareContacts.map { it.name })

        // Plan an absence on the "lifecheck" screen as the graph hosts it.
        // The screen loads on an IO thread; a frame laid out while that load writes the screen's state can place a
        // detached list item under Robolectric, so frames wait until the load has written it.
        val loaded = CountDownLatch(1)
        // The observer sees every snapshot write in the process. Only a write from a thread other
        // than main counts down, and that is taken as the screen's background load; one such write
        // releases the latch.
        val writes = Snapshot.registerGlobalWriteObserver { if (Looper.myLooper() != Looper.getMainLooper()) loaded.countDown() }
        ui.show { LifeCheckScreen(owner.container.lifeCheckRepository, ledger = owner.container.aliveCheckInLedger()) }
        // await gives false after 15 seconds without that write, so the test fails instead of
        // hanging.
        assertTrue(loaded.await(15, TimeUnit.SECONDS))
        // Disposing stops the global observer, so it does not keep firing for later frames or
        // tests.
        writes.dispose()
        ui.waitFor("Start vacation")
        // Field 0 takes the vacation label and field 1 the number of days, matching the label and
        // end date waited for below.
        ui.type("Trek", 0)
        ui.type("10", 1)
        ui.click("Start vacation")
        ui.waitFor("On vacation: Trek")
        // The vacation ends the days asked for after it starts.
        ui.waitFor("Vacation until ${LocalDate.now(java.time.ZoneOffset.UTC).plusDays(10)}T")
        // The repository agrees with the screen that the owner is on vacation.
        assertTrue(owner.container.lifeCheckRepository.status().ok().onVacation)

        // The UTC date matches the one the vacation check above used.
        val today = LocalDate.now(java.time.ZoneOffset.UTC)
        // The range covers eight dates, yet the assertion expects only the check-in day to be
        // listed.
        val days = owner.container.aliveHistoryRepository.get(today.minusDays(7).toString(), today.toString()).ok().days
        // A day with a check-in is one the history screen counts as verified.
        assertEquals(listOf(today.toString() to "VERIFIED"), days.map { it.date to it.status })
        // settings/alive-signals: consent to app activity counting as a sign of life.
        val r = owner.container.lifeCheckRepository
        // apply loads the preferences first and then sets consent, which goes out through
        // updateSignalPreferences; the result is checked through the repository rather than the
        // view model.
        AliveSignalsConsentViewModel(r::getSignalPreferences, r::updateSignalPreferences).apply { load(); setAppActivityConsent(true) }
        assertTrue(r.getSignalPreferences().ok().appActivity)
    }

    /** Job 57: a missed weekly check opens an escalation and an inactivity workflow; answering the pending check settles both. */
    @Test
    fun escalationsAndWorkflowStatus() {
        val c = owner.container
        // Eight days without a check-in is one more than a week, so the weekly check counts as
        // missed.
        owner.server.passTime(owner.sub, 8)
        val nav = ui.openGraph("escalations")
        ui.waitFor("No life check since")
        // NavController must be driven from the main thread, hence runOnUiThread.
        compose.runOnUiThread { nav.navigate("workflows") }
        ui.waitFor("Inactivity")
        val workflow = c.workflowRepository.listMine().ok().single()
        // Before the owner answers, the workflow is waiting at the step that warns the owner.
        assertEquals("WAITING" to "WARN_OWNER", workflow.status to workflow.currentStep)

        val vm = lifeCheck().apply { load() }
        // Both !! assume that the missed check left a pending check with an id; otherwise this
        // throws NullPointerException.
        vm.acknowledgeCheck((vm.state as LifeCheckState.Content).pendingCheck!!.id!!, OwnerPresenceAssertion(System.currentTimeMillis()))
        assertEquals(0, (vm.state as LifeCheckState.Content).status.missedChecks)
        // Acknowledging settles everything: no escalation stays active, history holds one resolved
        // escalation, and the workflow is cancelled.
        assertTrue(c.escalationRepository.currentOwnerActive().ok().isEmpty())
        assertEquals(listOf("RESOLVED"), c.escalationRepository.currentOwnerHistory().ok().map { it.status })
        assertEquals("CANCELLED", c.workflowRepository.detail(workflow.workflowId).ok().status)
    }

    /** A workflow error that quotes a step's JSON result shows none of that result. */
    @Test
    fun workflowErrorHidesAStepResultHoldingQuotes() {
        // The step result is JSON encoded as a string inside JSON, so its inner quotes are
        // escaped; the check is that the name held inside it does not reach the shown message.
        val shown = WorkflowStatusStatePlanner.safeErrorMessage("""Step failed: {"stepResult":"{\"notified\":\"Asha Rao\"}"}""")
        assertFalse("Asha" in shown)
    }

    @Test
    fun escalationReachesWelfareContactsByTheOwnersDaysAndACancelStopsIt() {
        val c = owner.container
        // The contact is added before time passes, so the contacts step has someone to reach.
        c.lifeCheckRepository.addWelfareContact(WelfareContactRequest("Neighbour", "+15550130", "FRIEND")).ok()
        owner.server.passTime(owner.sub, 31)
        // Past the default 30 days the contacts step has run; release waits for day 60.
        assertEquals("RELEASE_TO_NOMINEES", c.workflowRepository.listMine().ok().single().currentStep)
        // One welfare check was sent, for the single contact.
        assertEquals(listOf("SENT"), c.lifeCheckRepository.listWelfareChecks().ok().map { it.status })
        var state: EscalationScreenState = EscalationScreenState.Loading
        // The last argument receives each new state; the test keeps only the latest in a local
        // variable.
        val vm = EscalationViewModel(c.escalationRepository::currentOwnerHistory, c.escalationRepository::cancel, c.escalationRepository::resolve) { state = it }
        vm.load()
        // single() asserts that exactly one escalation event exists before it is cancelled.
        val open = (state as EscalationScreenContent).events.single()
        vm.cancel(open.id!!)
        assertEquals("CANCELLED", (state as EscalationScreenContent).events.single().status)
        // Reading again finds the same run of missed checks, still closed: nothing reopens it.
        assertEquals(listOf(open.id), c.escalationRepository.currentOwnerHistory().ok().map { it.id })
        assertTrue(c.escalationRepository.currentOwnerActive().ok().isEmpty())
        // Cancelling the escalation also cancels the owner's only workflow.
        assertEquals(listOf("CANCELLED"), c.workflowRepository.listMine().ok().map { it.status })
    }

    @Test
    fun automationRulesBuildSimulateAndHistory() {
        val rules = owner.container.rulesRepository
        // The action is passed as a raw JSON string.
        val rule = rules.createRule(CreateRuleRequest("Tell my sister", TriggerEvent.ALIVE_CHECK_MISSED, """{"type":"NOTIFY_CONTACT","target":"sister"}""")).ok()
        assertEquals(listOf(rule.ruleId), rules.listRules().ok().map { it.ruleId })
        // Simulating with an empty context lists the action types that would fire for the trigger;
        // the single rule gives NOTIFY_CONTACT.
        val dryRun = rules.simulate(SimulateRuleRequest(TriggerEvent.ALIVE_CHECK_MISSED, emptyMap())).ok()
        assertEquals(listOf("NOTIFY_CONTACT"), dryRun.actionsWouldFire)
        // Only success of the log fetch is checked, not its content.
        rules.getExecutionLogs().ok()
        rules.deleteRule(rule.ruleId).ok()
        assertTrue(rules.listRules().ok().isEmpty())
    }

    @Test
    fun remindersCreateSnoozeDone() {
        val reminders = owner.container.remindersRepository
        // Due three days out and snoozed to five, so the snooze date falls after the due date.
        val due = LocalDate.now().plusDays(3).toString()
        val made = reminders.create(ReminderRequest("INSURANCE_RENEWAL", due, encryptedTitle = "c2VhbGVk")).ok()
        assertEquals("SNOOZED", reminders.snooze(made.id, LocalDate.now().plusDays(5).toString()).ok().status)
        assertEquals("DONE", reminders.markDone(made.id).ok().status)
        // Marking done replaces the snoozed status in the listing.
        assertEquals(listOf(made.id to "DONE"), reminders.list().ok().map { it.id to it.status })
    }

    /**
     * Returns the last state the callback received, so submit must finish before returning;
     * otherwise Idle comes back. A null user id is passed on as an empty string.
     */
    private fun breakGlass(reference: String, code: String): BreakGlassState {
        var state: BreakGlassState = BreakGlassState.Idle
        val emergency = owner.container.emergencyRepository
        BreakGlassViewModel({ userId, email, c -> emergency.breakGlass(userId.orEmpty(), email, c) }) { state = it }.submit(reference, code)
        return state
    }

    @Test
    fun emergencyAccessSetUpAndBreakGlass() {
        val emergency = owner.container.emergencyRepository
        val code = "GLASS-1234-5678"
        // One scope and a fixed 32-byte key set up access that the break-glass step below then
        // opens.
        emergency.upsert("Meera", "meera@example.test", listOf("banking"), code, ByteArray(32) { 7 }).ok()
        assertEquals("Meera", emergency.getConfig().ok().contactName)

        // The trusted contact types the owner's account id and the code: the keys the server hands over open on the device.
        val opened = breakGlass(" ${owner.sub} ", code) as BreakGlassState.Opened
        assertEquals(listOf("banking"), opened.openedCategories)
        // One successful opening raises the access count to 1.
        assertEquals(1, emergency.getConfig().ok().accessCount)
    }

    /** Job 61: an old mailbox (GreenMail on 127.0.0.1, plain IMAP) is connected and scanned; one message kept, one dismissed. */
    @Test
    fun legacyInboxScansTheMailboxThenKeepsAndDismisses() {
        // Port 0 with dynamicPort takes a free port for plain IMAP on loopback.
        val mailbox = GreenMail(ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_IMAP).dynamicPort()).apply { start() }
        val user = mailbox.setUser("old@example.test", "old@example.test", "app-password")
        for (subject in listOf("Home policy renewal", "Pension statement")) {
            // Two messages are delivered, which gives the 2 and 2 in the scan result below.
            user.deliver(GreenMailUtil.createTextEmail("old@example.test", "insurer@example.test", subject, "About your $subject.", mailbox.imap.serverSetup))
        }
        val r = owner.container.legacyInboxRepository
        val vm = LegacyInboxViewModel(r::getConfig, r::saveConfig, r::scan, r::setScanning, r::listItems, r::importItem, r::dismissItem)
        vm.load()
        // No configuration exists before the first save.
        assertEquals(null, (vm.state as LegacyInboxState.Content).config)
        // The final flag turns scanning on; only setScanning(false) below clears config.enabled.
        vm.save(LegacyInboxConfigRequest("127.0.0.1", mailbox.imap.port, "old@example.test", "app-password", true)).ok()
        ui.openGraph("legacyinbox")
        ui.waitFor(ui.text(R.string.legacy_inbox_cleartext_title))
        ui.click(ui.text(R.string.legacy_inbox_scan_now))
        ui.waitFor(ui.text(R.string.legacy_inbox_scan_result, 2, 2))
        // Keep acts on the first row shown; waitGone confirms that row has left the list before
        // dismiss acts on the other.
        ui.click(ui.text(R.string.legacy_inbox_keep))
        ui.waitGone("Home policy renewal")
        ui.click(ui.text(R.string.legacy_inbox_dismiss))
        ui.waitGone("Pension statement")
        // Once both are handled, no items remain.
        assertTrue(r.listItems().ok().isEmpty())
        // The mailbox can no longer be reached: the scan says it failed.
        mailbox.stop()
        ui.click(ui.text(R.string.legacy_inbox_scan_now))
        ui.waitFor(ui.text(R.string.legacy_inbox_scan_failed))
        // The test's own view model is separate from the screen; after setScanning its state holds
        // the disabled config.
        vm.setScanning(false).ok()
        assertTrue(!(vm.state as LegacyInboxState.Content).config!!.enabled)
    }

    // ---- rules the jobs rest on ----

    @Test
    fun checkInWithoutAFreshPresenceProofSendsNothing() {
        val vm = lifeCheck()
        vm.load()
        // A presence proof two minutes old is refused.
        vm.confirmAlive(OwnerPresenceAssertion(System.currentTimeMillis() - 120_000))
        assertTrue(vm.state is LifeCheckState.Error)
        // Nothing reached the server: no check-in time is recorded.
        assertEquals(null, owner.container.lifeCheckRepository.status().ok().lastAliveCheckAt)
    }

    @Test
    fun checkInThatCannotReachTheServerIsKeptAsUnsentAndOffline() {
        val outcomes = ArrayList<CheckInOutcome>()
        val vm = lifeCheck { outcomes += it }
        vm.load()
        // With the stub server closed, the check-in call cannot connect.
        owner.server.close()
        vm.confirmAlive(OwnerPresenceAssertion(System.currentTimeMillis()))
        // single() asserts that exactly one outcome was reported, and it must be Unsent.
        val unsent = outcomes.single() as CheckInOutcome.Unsent
        assertTrue(unsent.offline)
    }

    @Test
    fun emergencySetUpRefusesLockedVaultEmptyScopeAndBadWaitingPeriod() {
        val emergency = owner.container.emergencyRepository
        val dek = ByteArray(32) { 7 }
        // Each call breaks one rule: no data key, an unknown scope, and a waiting period of 169
        // hours, one more than the 168 in a week.
        for (refused in listOf(
            emergency.upsert("Meera", null, listOf("banking"), "CODE-1", dek = null),
            emergency.upsert("Meera", null, listOf("jewels"), "CODE-1", dek),
            emergency.upsert("Meera", null, listOf("banking"), "CODE-1", dek, waitingPeriodHours = 169),
        )) {
            // The cast throws if any of the three succeeded.
            assertEquals(ErrorCategory.Validation, (refused as ApiResult.Failure).category)
        }
        // Nothing was set up: the server has no configuration to give back.
        assertTrue((emergency.getConfig() as ApiResult.Failure).isEmptyOk())
    }

    @Test
    fun breakGlassRefusesEmailWrongCodeAndWaitsOutTheWaitingPeriod() {
        val emergency = owner.container.emergencyRepository
        emergency.upsert("Meera", null, listOf("banking"), "RIGHT-CODE", ByteArray(32) { 7 }, waitingPeriodHours = 24).ok()
        // An email is not accepted as the reference; only the account id is.
        assertTrue(breakGlass(owner.email, "RIGHT-CODE") is BreakGlassState.Error)
        assertTrue(breakGlass(owner.sub, "WRONG-CODE") is BreakGlassState.Error)
        // The right id and code still only wait, since a 24-hour waiting period is set.
        assertTrue(breakGlass(owner.sub, "RIGHT-CODE") is BreakGlassState.Waiting)
        // Neither the refusals nor the waiting attempt counts as an access.
        assertEquals(0, emergency.getConfig().ok().accessCount)
    }

    /** Job 56: "Confirm I'm alive" asks for the owner's finger; once it is recognised the check-in reaches the server. */
    @Test
    fun checkInIsConfirmedAtTheOwnersFinger() {
        ui.show { LifeCheckScreen(owner.container.lifeCheckRepository, ledger = owner.container.aliveCheckInLedger()) }
        ui.click(ui.text(R.string.life_check_confirm_alive))
        ui.atPrompt(BiometricSensorStandIn::recogniseFinger)
        ui.waitFor(ui.text(R.string.life_check_checkin_confirmed_title))
        // The confirmed title on screen matches a check-in time now recorded on the server.
        assertTrue(owner.container.lifeCheckRepository.status().ok().lastAliveCheckAt != null)
    }
}
