/*
 * Drives the app's own MelreDorApiClient, OwnerAuthCoordinator and feature repositories against an
 * in-process MelreDorStubServer, with one test per area: owner records, billing, documents and the
 * nominee portal. JUnit creates a new instance per test, so each test gets its own server,
 * InMemorySessionStore, client and coordinator, and the server is closed after it. Each test first
 * calls signUp, which leaves an owner session in the store that is also handed to the client
 * through SessionBearerTokenProvider. Mailed secrets, such as verification links and portal codes,
 * are read back from server.outbox.
 */
package com.melredor.android.stubs

import androidx.test.ext.junit.runners.AndroidJUnit4
import com.melredor.android.core.config.AppEnvironment
import com.melredor.android.core.config.MelreDorConfig
import com.melredor.android.core.documents.DocumentDownloader
import com.melredor.android.core.documents.DocumentUploader
import com.melredor.android.core.network.ApiResult
import com.melredor.android.core.network.ErrorCategory
import com.melredor.android.core.network.MelreDorApiClient
import com.melredor.android.core.session.InMemorySessionStore
import com.melredor.android.core.session.SessionBearerTokenProvider
import com.melredor.android.feature.auth.LoginRequest
import com.melredor.android.feature.auth.OwnerAuthCoordinator
import com.melredor.android.feature.auth.OwnerAuthResult
import com.melredor.android.feature.auth.RegisterRequest
import com.melredor.android.feature.bankaccounts.BankAccountRequest
import com.melredor.android.feature.bankaccounts.BankAccountsRepository
import com.melredor.android.feature.billing.BillingRepository
import com.melredor.android.feature.billing.IapVerifyRequest
import com.melredor.android.feature.contacts.ContactCreateRequest
import com.melredor.android.feature.contacts.ContactsRepository
import com.melredor.android.feature.documents.DocumentsRepository
import com.melredor.android.feature.nominees.NomineeCreateRequest
import com.melredor.android.feature.nominees.NomineesRepository
import com.melredor.android.feature.portal.CreateClaimRequest
import com.melredor.android.feature.portal.PortalRepository
import com.melredor.android.feature.portal.RequestOtpRequest
import com.melredor.android.feature.portal.VerifyOtpRequest
import com.melredor.android.feature.reminders.ReminderRequest
import com.melredor.android.feature.reminders.RemindersRepository
import com.melredor.stubs.server.MelreDorStubServer
import com.melredor.stubs.server.StubOutbox
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

/** One round trip per area through the app's own client and repositories, wired as AppContainer wires them. */
@RunWith(AndroidJUnit4::class)
class MelreDorStubServerTest {
    private val server = MelreDorStubServer(0).start()
    private val sessionStore = InMemorySessionStore()
    private val apiClient = MelreDorApiClient(MelreDorConfig(AppEnvironment.Dev, server.baseUrl), SessionBearerTokenProvider(sessionStore))
    private val auth = OwnerAuthCoordinator(apiClient, sessionStore)

    init {
        // Set after construction because auth is itself built from apiClient; the callback reports
        // true only when refresh() returns Authenticated, and any other result gives false.
        apiClient.ownerSessionRefreshCallback = { auth.refresh() is OwnerAuthResult.Authenticated }
    }

    @After
    fun stop() = server.close()

    /**
     * Unwraps a Success or throws AssertionError carrying the result's toString, so any failed
     * call fails the test at that line with the failure shown.
     */
    private fun <T> ApiResult<T>.value(): T = (this as? ApiResult.Success)?.value ?: throw AssertionError(toString())

    /**
     * Registers, verifies by the mailed secret, checks that a wrong password fails as
     * Authentication, then logs in and refreshes; returns the server account's sub, which the
     * portal test uses as the owner id.
     */
    private fun signUp(email: String): String {
        auth.register(RegisterRequest(email, "correct horse 1", "+15550100")).value()
        val link = server.outbox.latest(email, StubOutbox.EMAIL_VERIFICATION) ?: throw AssertionError("no verification mail")
        assertTrue(auth.verifyEmail(link.secret).value().success)
        val wrong = auth.login(LoginRequest(email, "wrong horse 1"))
        // The cast throws if the wrong password was not reported as Failed, which also fails the
        // test.
        assertEquals(ErrorCategory.Authentication, (wrong as OwnerAuthResult.Failed).failure.category)
        assertEquals(OwnerAuthResult.Authenticated, auth.login(LoginRequest(email, "correct horse 1")))
        assertEquals(OwnerAuthResult.Authenticated, auth.refresh())
        return server.accounts.byEmail(email)!!.sub
    }

    @Test
    fun ownerRecordsLiveThroughCreateListUpdateDeleteAndActions() {
        signUp("owner@example.test")
        val bank = BankAccountsRepository(apiClient)
        val account = bank.create(BankAccountRequest("SAVINGS", encryptedTitle = "title-1")).value()
        bank.update(account.id, BankAccountRequest("CHECKING", encryptedTitle = "title-2")).value()
        // A single entry with the new type shows that update changed the account in place rather
        // than adding a second one.
        assertEquals(listOf("CHECKING"), bank.list().value().map { it.accountType })
        bank.delete(account.id).value()
        assertTrue(bank.list().value().isEmpty())

        val contacts = ContactsRepository(apiClient, sessionStore)
        val contact = contacts.createCurrentOwnerContact(ContactCreateRequest("Ann", "sister", "+15550101", 1)).value()
        contacts.updateCurrentOwnerContact(contact.contactId, ContactCreateRequest("Ann Lee", "sister", "+15550101", 2)).value()
        assertEquals(listOf("Ann Lee"), contacts.listCurrentOwnerContacts().value().map { it.name })
        contacts.deleteCurrentOwnerContact(contact.contactId).value()
        assertTrue(contacts.listCurrentOwnerContacts().value().isEmpty())

        val reminders = RemindersRepository(apiClient)
        val reminder = reminders.create(ReminderRequest("RENEWAL", "2030-01-01", encryptedTitle = "title-3")).value()
        reminders.markDone(reminder.id).value()
        assertEquals("DONE", reminders.get(reminder.id).value().status)
    }

    @Test
    fun paywallStandsUntilAPlayPurchaseIsVerified() {
        signUp("payer@example.test")
        val billing = BillingRepository(apiClient)
        assertFalse(billing.currentSubscription().value().entitled)
        // Takes the first plan with a non-null playProductId; firstNotNullOf throws if no plan has
        // one.
        val productId = billing.plans().value().firstNotNullOf { it.playProductId }
        val purchase = server.billing.play.purchase(productId)
        // A token the stub's Play side never issued must be refused before the real one is tried.
        // Entitlement is then checked both from the verify response and from a fresh
        // currentSubscription call.
        assertFalse(billing.verifyIapPurchase(IapVerifyRequest(productId, "forged-token")) is ApiResult.Success)
        assertTrue(billing.verifyIapPurchase(IapVerifyRequest(productId, purchase.purchaseToken)).value().entitled)
        assertTrue(billing.currentSubscription().value().entitled)
    }

    @Test
    fun documentsUploadAndDownloadThroughPresignedUrls() {
        signUp("docs@example.test")
        val documents = DocumentsRepository(apiClient)
        val small = "Last will, page one".toByteArray()
        val saved = DocumentUploader(documents).uploadEncrypted(small, "will.txt", "text/plain", "vault passphrase").value()
        // Above the part size the uploader goes multipart, and every part must come back with an ETag.
        val large = ByteArray(700_000) { (it % 251).toByte() }
        // With partBytes 262,144, the 700,000-byte input alone is more than two parts (524,288
        // bytes).
        val savedLarge = DocumentUploader(documents, partBytes = 256L * 1024).uploadEncrypted(large, "scan.bin", "application/octet-stream", "vault passphrase").value()
        // The IDs are compared as sets, so list order does not matter; both uploads must appear
        // and nothing else.
        assertEquals(setOf(saved.documentId, savedLarge.documentId), documents.listDocuments().value().map { it.documentId }.toSet())
        val downloader = DocumentDownloader(documents)
        // Each download, decrypted with the upload passphrase, must equal the original bytes
        // exactly.
        assertArrayEquals(small, downloader.downloadDecrypted(saved.documentId, "vault passphrase").value())
        assertArrayEquals(large, downloader.downloadDecrypted(savedLarge.documentId, "vault passphrase").value())
    }

    @Test
    fun nomineeSignsInToThePortalWithAMailedCode() {
        // The returned sub is the owner id passed alongside the nominee id in both OTP requests.
        val owner = signUp("parent@example.test")
        val nominee = NomineesRepository(apiClient, sessionStore)
            .createCurrentOwnerNominee(NomineeCreateRequest("Sam", "son", "+15550102", email = "sam@example.test")).value()
        val portal = PortalRepository(apiClient, sessionStore)
        portal.requestOtp(RequestOtpRequest(nominee.nomineeId.toString(), owner)).value()
        // The code is looked up under the email given when the nominee was created; !! fails the
        // test if none was recorded.
        val code = server.outbox.latest("sam@example.test", StubOutbox.PORTAL_OTP)!!.secret
        portal.verifyOtp(VerifyOtpRequest(nominee.nomineeId.toString(), owner, code, deviceFingerprint = "device-1")).value()
        // The claim is created only after verifyOtp, and listClaims must return exactly that
        // claim.
        val claim = portal.createClaim(CreateClaimRequest("asset-1", assetName = "Savings")).value()
        assertEquals(listOf(claim.claimId), portal.listClaims().value().map { it.claimId })
    }
}
