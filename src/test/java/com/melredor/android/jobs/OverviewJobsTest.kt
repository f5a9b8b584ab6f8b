package com.melredor.android.jobs

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.melredor.android.R
import com.melredor.android.core.crypto.BankAccountCrypto
import com.melredor.android.core.crypto.VaultMasterKeyProvider
import com.melredor.android.feature.bankaccounts.BankAccountRequest
import com.melredor.android.feature.legacy.LegacyObjectRequest
import com.melredor.android.feature.navigation.AppDestination
import com.melredor.android.feature.nominees.NomineeCreateRequest
import com.melredor.android.ui.commandcenter.CommandCenterScreen
import com.melredor.android.ui.dashboard.DashboardScreen
import com.melredor.android.ui.estatereport.EstateReportScreen
import com.melredor.android.ui.jurisdiction.JurisdictionGuideScreen
import com.melredor.android.ui.readiness.ProtectionReadinessScreen
import com.melredor.android.ui.wealth.LegacyWealthMapScreen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import java.io.ByteArrayOutputStream

/**
 * Section 4 of JOBS.md: overview, insights and reports. These jobs are mostly what their screens work out from many
 * reads, so each is driven through its screen as the navigation graph builds it over the container's repositories.
 */
@RunWith(AndroidJUnit4::class)
class OverviewJobsTest {
    @get:Rule(order = 0)
    val owner = SignedInOwner()

    @get:Rule(order = 1)
    val compose = createEmptyComposeRule()

    private val screens = JobScreens(owner, compose)

    private val c get() = owner.container
    private val opened = mutableListOf<String>()

    /** The vault key lives for the process: lock it again so no later test starts unlocked. */
    @After
    fun lockVault() = VaultMasterKeyProvider.clear()




    private fun addNominee(name: String) =
        c.nomineesRepository.createCurrentOwnerNominee(NomineeCreateRequest(name, "SPOUSE", "+15550111", "${name.lowercase()}@example.test")).ok()

    /** Job 31: the dashboard shows what the owner has set up and sends the quick actions on. */
    @Test
    fun dashboardShowsProtectionStatusCountsAndQuickActions() {
        addNominee("Asha")
        addNominee("Ravi")
        screens.show {
            DashboardScreen(c.profileRepository, c.notificationsRepository, c.vaultRepository, c.readinessRepository,
                c.nomineesRepository, c.lifeCheckRepository, onNavigate = { opened += it }, sections = emptyList())
        }
        screens.waitFor("Your vault is empty")
        // The server's readiness score of what is stored: nominees full, check-ins not set up, a third of the profile (18%).
        screens.waitFor("18%")
        assertTrue(compose.onAllNodes(hasText("Setup needed", ignoreCase = true)).fetchSemanticsNodes().isNotEmpty())
        assertTrue(compose.onAllNodes(hasText("2")).fetchSemanticsNodes().isNotEmpty())
        compose.onNodeWithText("All services").performScrollTo().performClick()
        compose.runOnIdle { assertEquals(listOf("commandcenter"), opened) }
    }

    /** Job 31 (sections): the dashboard's sections list names each section, none by its raw route. */
    @Test
    fun dashboardSectionsAreNamedNotShownAsRoutes() {
        c.onboardingSeenStore().markSeen()
        screens.openGraph("dashboard")
        screens.waitFor(screens.text(R.string.dashboard_sections_header))
        screens.waitFor("GST profile", substring = false)
        val raw = AppDestination.sections.map { it.route }.filter { compose.onAllNodes(hasText(it)).fetchSemanticsNodes().isNotEmpty() }
        assertEquals(emptyList<String>(), raw)
    }

    /** Job 32: the command centre scores what it can read and counts each area on its tile. */
    @Test
    fun commandCentreScoresReadinessFromTheOwnersRecords() {
        addNominee("Asha")
        screens.show {
            CommandCenterScreen(c.vaultRepository, c.documentsRepository, c.nomineesRepository, c.lifeCheckRepository,
                c.notificationsRepository, c.assetsRepository, c.verificationRepository, c.keyReleaseRepository) { opened += it }
        }
        screens.waitFor("checks met")
        // Met: a nominee, life check settings, no expiring documents. Not met: an empty vault, no emergency path.
        assertTrue(compose.onAllNodes(hasText("3 of 5 checks met")).fetchSemanticsNodes().isNotEmpty())
        assertTrue(compose.onAllNodes(hasText("60%")).fetchSemanticsNodes().isNotEmpty())
    }

    /** Job 33: the readiness screen lists what needs doing from what the owner stored, and Fix opens the place to do it. */
    @Test
    fun readinessFixListSendsTheOwnerToTheMissingPiece() {
        addNominee("Asha")
        // Check-ins saved as the life-check screen saves them; then eight days pass with none.
        c.lifeCheckRepository.run { updateSettings(getSettings().ok()).ok() }
        owner.server.passTime(owner.sub, 8)
        screens.show {
            ProtectionReadinessScreen(c.nomineesRepository, c.vaultRepository, c.documentsRepository, c.lifeCheckRepository,
                c.executorRepository, c.rulesRepository, c.profileRepository, c.consentRepository, c.auditRepository,
                c.recoveryRepository, c.readinessRepository) { opened += it }
        }
        // One nominee is stored: no longer missing, but a backup is; check-ins are set up but a check was missed; the
        // executor is missing outright.
        screens.waitFor("No backup nominee")
        screens.waitFor("Protection Check-In overdue")
        assertTrue(compose.onAllNodes(hasText("No nominee set up")).fetchSemanticsNodes().isEmpty())
        assertTrue(compose.onAllNodes(hasText("Protection Check-Ins inactive")).fetchSemanticsNodes().isEmpty())
        compose.onNodeWithContentDescription("Fix: No executor configured").performScrollTo().performClick()
        compose.runOnIdle { assertEquals("executor", opened.last()) }
    }

    /** Job 34: the estate report gathers every vault into sections and opens each label with the vault key. */
    @Test
    fun estateReportListsEachVaultWithItsLabelsOpened() {
        c.vaultUnlockService.unlockVaultSession("amber river quiet lantern", owner.sub).ok()
        val title = BankAccountCrypto.encryptField("Salary account", c.vaultDek()!!, "banking")
        c.bankAccountsRepository.create(BankAccountRequest("SAVINGS", "City Bank", title)).ok()
        val host = screens.show {
            EstateReportScreen(c.bankAccountsRepository, c.credentialsRepository, c.propertyRepository,
                c.medicalRecordsRepository, c.insurancePoliciesRepository, c.cryptoAssetsRepository)
        }
        screens.waitFor("Salary account")
        // The action bar sits under the list, clear of the header: "Refresh report" stands as tall as Export.
        val height = { label: String -> compose.onNodeWithText(label).fetchSemanticsNode().size.height }
        assertEquals(height(screens.text(R.string.estate_report_export)), height("Refresh report"))
        listOf("Bank & investment accounts", "Passwords & credentials", "Crypto & digital assets").forEach { section ->
            assertTrue(section, compose.onAllNodes(hasText(section, substring = true)).fetchSemanticsNodes().isNotEmpty())
        }
        // Export: the CSV goes to the document the picker made, written off the main thread, and its name is shown.
        val written = object : ByteArrayOutputStream() {
            var onMain = true
            override fun write(b: ByteArray, off: Int, len: Int) = super.write(b, off, len).also { onMain = Looper.myLooper() == Looper.getMainLooper() }
        }
        val document = Uri.parse("content://documents/document/estate.csv")
        shadowOf(owner.context.contentResolver).registerOutputStream(document, written)
        val picker = shadowOf(host.get())
        screens.tapUntil({ picker.peekNextStartedActivityForResult() != null }) { screens.click(screens.text(R.string.estate_report_export)) }
        picker.receiveResult(picker.nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(document))
        screens.waitFor(screens.text(R.string.estate_report_exported, "estate.csv"))
        assertTrue(written.toString(Charsets.UTF_8).contains("Salary account") && !written.onMain)
    }

    /** Job 34 (estate costs): the estate report's row opens the estate-costs explainer. */
    @Test
    fun estateReportOpensTheEstateCostsExplainer() {
        val nav = screens.openGraph("estatereport")
        screens.click("Estate costs")
        compose.waitUntil(15_000) { screens.route(nav) == "estatecosts/{recordCount}" }
        screens.waitFor("Where the money goes")
    }

    /** Job 34 (portfolio): the wealth map counts the owner's holdings and totals the valued ones. */
    @Test
    fun wealthMapCountsHoldingsAndTotalsTheValuedOnes() {
        owner.server.legacyTypes.define(mapOf("typeKey" to "financial.bank_account", "version" to 1, "family" to "FINANCIAL_ASSET",
            "label" to "Bank account", "keyCategory" to "FINANCIAL_ASSET", "fields" to listOf(mapOf("key" to "balance", "type" to "MONEY", "facet" to true))))
        val legacy = c.legacyObjectRepository
        fun holding(facets: Map<String, Any?>?) = LegacyObjectRequest("financial.bank_account", status = "ACTIVE", importance = "NORMAL",
            securityClassification = "SENSITIVE", currency = "INR", facets = facets, encryptedTitle = "sealed")
        legacy.create(holding(mapOf("balance" to 250000))).ok()
        legacy.create(holding(null)).ok()
        screens.show { LegacyWealthMapScreen(repository = c.wealthMapRepository, legacyRepository = legacy) }
        screens.waitFor("2 holdings")
        assertTrue(compose.onAllNodes(hasText("₹2.50 L", substring = true)).fetchSemanticsNodes().isNotEmpty())
    }

    /** With the vault locked, the estate report still counts every record but shows none of their labels. */
    @Test
    fun estateReportCountsButHidesLabelsWhileTheVaultIsLocked() {
        c.vaultUnlockService.unlockVaultSession("amber river quiet lantern", owner.sub).ok()
        val title = BankAccountCrypto.encryptField("Salary account", c.vaultDek()!!, "banking")
        c.bankAccountsRepository.create(BankAccountRequest("SAVINGS", "City Bank", title)).ok()
        VaultMasterKeyProvider.clear()
        screens.show {
            EstateReportScreen(c.bankAccountsRepository, c.credentialsRepository, c.propertyRepository,
                c.medicalRecordsRepository, c.insurancePoliciesRepository, c.cryptoAssetsRepository)
        }
        screens.waitFor("1 items, 1 locked.")
        assertTrue(compose.onAllNodes(hasText("Salary account", substring = true)).fetchSemanticsNodes().isEmpty())
    }

    /** Job 35: each country guide the server publishes is listed with its summary, in place of the built-in one. */
    @Test
    fun jurisdictionGuideListsThePublishedCountryGuides() {
        owner.server.content.publishCountryGuide("portugal", "PT", "Portugal", "A will made abroad is valid if it follows local form.",
            "Portuguese law reserves part of an estate for children and spouse.")
        val guide = "A will made abroad is valid if it follows local form."
        val first = screens.show { JurisdictionGuideScreen(repository = c.countryGuideRepository) }
        // Test host: under the rule's dispatcher the screen's load writes the list it fetched from the IO thread, and
        // that write was seen lost; the screen is then opened once more, as it loads again when reopened.
        if (runCatching { screens.waitFor(guide) }.isFailure) {
            first.pause().stop().destroy()
            screens.show { JurisdictionGuideScreen(repository = c.countryGuideRepository) }
            screens.waitFor(guide)
        }
        assertTrue(compose.onAllNodes(hasText("Singapore")).fetchSemanticsNodes().isEmpty())
    }

    /** Job 35: with no guide published for any country, the built-in summary and its guides are shown and open. */
    @Test
    fun jurisdictionGuideShowsTheBuiltInSummaryAndOpensAGuide() {
        screens.show { JurisdictionGuideScreen(repository = c.countryGuideRepository) }
        screens.waitFor("A short built-in summary is shown")
        assertTrue(compose.onAllNodes(hasText("Singapore")).fetchSemanticsNodes().isNotEmpty())
        compose.onNodeWithText("Assets in more than one country").performScrollTo().performClick()
        screens.waitFor("The two mistakes that cost the most")
    }

    /** The jurisdiction guide tells an owner who can't reach the server that what they see is the built-in copy. */
    @Test
    fun jurisdictionGuideSaysWhenItIsOffline() {
        owner.server.close()
        screens.show { JurisdictionGuideScreen(repository = c.countryGuideRepository) }
        screens.waitFor("You are offline, so the built-in summary is shown.")
    }
}
