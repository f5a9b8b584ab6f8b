package com.melredor.android.jobs

import androidx.compose.runtime.snapshots.Snapshot
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.melredor.android.R
import com.melredor.android.core.network.ApiResult
import com.melredor.android.core.network.MelreDorApiClient
import com.melredor.android.core.session.SessionBearerTokenProvider
import com.melredor.android.feature.consent.LegalConsent
import com.melredor.android.feature.support.CreateTicketRequest
import com.melredor.android.feature.support.SupportRepository
import com.melredor.android.feature.support.SupportTicketSubmissionResult
import com.melredor.android.ui.support.SupportScreen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.ResponseBody.Companion.toResponseBody
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/** Section 11 of JOBS.md: support centre, chat, AI assistant, AI reviews, about / what's new / terms. */
@RunWith(AndroidJUnit4::class)
class SupportJobsTest {
    @get:Rule(order = 0)
    val owner = SignedInOwner()

    @get:Rule(order = 1)
    val compose = createEmptyComposeRule()

    private val ui = JobScreens(owner, compose)

    @Test
    fun supportCentreSendsATicket() {
        ui.openGraph("support")
        compose.waitUntil(15_000) { compose.onAllNodes(hasTestTag("support.ticket.subject")).fetchSemanticsNodes().isNotEmpty() }
        field("support.ticket.subject").performScrollTo().performTextInput("Cannot open my vault")
        field("support.ticket.description").performScrollTo().performTextInput("The unlock screen spins forever")
        compose.onNodeWithTag("support.ticket.submit").performScrollTo().performClick()
        // The new ticket is listed under "Your tickets", as the server now holds it.
        ui.waitFor(ui.text(R.string.support_tickets_title))
        compose.waitUntil(15_000) {
            (owner.container.supportRepository.listTickets() as? ApiResult.Success)?.value?.content.orEmpty()
                .any { it.subject == "Cannot open my vault" }
        }
        ui.waitFor("Cannot open my vault")
        // Opened, the ticket takes a comment and lists it. The list is written from an IO thread, and a card laid out
        // while it is written can miss or refuse the tap under Robolectric: tap until the card opens.
        ui.tapUntil({ compose.onAllNodes(hasText(ui.text(R.string.support_comments_title))).fetchSemanticsNodes().isNotEmpty() }) {
            ui.click("Cannot open my vault")
        }
        shown(ui.text(R.string.support_comments_empty))
        compose.onNode(hasSetTextAction() and hasAnyAncestor(hasText("Cannot open my vault"))).performScrollTo().performTextInput("It started on 3 December")
        ui.click(ui.text(R.string.support_comment_send))
        shown("${ui.text(R.string.support_comment_author_you)}: It started on 3 December")
    }

    /** Job 79: a FAQ category chip fetches that category and a search runs, both off the main thread as a device needs. */
    @Test
    fun faqCategoryAndSearchAreFetched() {
        val sent = CopyOnWriteArrayList<String>()
        ui.show { SupportScreen(SupportRepository(ui.deviceApiClient(sent)), owner.container.supportTicketSubmissionController()) }
        ui.click("Billing")
        compose.waitUntil(15_000) { sent.any { "faqs?category=Billing" in it } }
        ui.type("password")
        compose.onNode(hasText("Search FAQs") and hasClickAction() and !hasSetTextAction()).performScrollTo().performClick()
        ui.waitFor("No FAQs matched your search")
    }

    /** A category tapped while an earlier one still loads keeps its own FAQs when the earlier answer comes late. */
    @Test
    fun aLateAnswerForAnEarlierFaqCategoryIsDropped() {
        val release = CountDownLatch(1)
        val answered = CountDownLatch(1)
        val client = MelreDorApiClient(owner.container.config, SessionBearerTokenProvider(owner.container.sessionStore),
            OkHttpClient.Builder().addInterceptor { chain ->
                if ("category=Billing" !in chain.request().url.toString()) return@addInterceptor chain.proceed(chain.request())
                release.await(15, TimeUnit.SECONDS)
                chain.proceed(chain.request()).newBuilder()
                    .body("{\"success\":true,\"data\":[{\"id\":\"f1\",\"question\":\"How are refunds paid?\"}]}".toResponseBody("application/json".toMediaType()))
                    .build().also { answered.countDown() }
            }.build())
        ui.show { SupportScreen(SupportRepository(client), owner.container.supportTicketSubmissionController()) }
        ui.click("Billing")
        ui.click("Security")
        ui.waitFor(ui.text(R.string.support_faqs_empty))
        release.countDown()
        answered.await(15, TimeUnit.SECONDS)
        repeat(10) { Thread.sleep(100); compose.waitForIdle() }
        assertTrue(compose.onAllNodes(hasText("How are refunds paid?")).fetchSemanticsNodes().isEmpty())
    }

    @Test
    fun chatStartsAConversationAndSendsAMessage() {
        ui.openGraph("chat")
        ui.click("New conversation")
        ui.type("Estate question", 0)
        ui.type("How do nominees get access?", 1)
        ui.click("Start")
        ui.waitFor("Estate question")
        val chat = owner.container.chatRepository
        val conversation = (chat.listConversations() as ApiResult.Success).value.content.single()
        assertEquals("Estate question", conversation.subject)
        // The opening text is the conversation's first message, the owner's own, and its preview in the list.
        val first = chat.getMessages(conversation.publicId).ok().content.single()
        assertEquals("How do nominees get access?" to "USER", first.body to first.authorType)
        ui.waitFor("How do nominees get access?")
    }

    /** Job 81: the assistant answers the question asked on its screen and offers it again among the common questions. */
    @Test
    fun aiAssistantAnswersTheQuestionAsked() {
        ui.openGraph("aiassistant")
        ui.waitFor(ui.text(R.string.ai_assistant_question_label))
        ui.type("Who can open my vault?")
        ui.click(ui.text(R.string.ai_assistant_ask_action))
        ui.waitFor("You asked: \"Who can open my vault?\"")
        val assistant = owner.container.aiAssistantRepository
        assertEquals(listOf("Who can open my vault?"), ok(assistant.suggestions()))
    }

    /** Job 82: suggestions wait on the review screen; one accepted is found by its confirmed type, one rejected is gone. */
    @Test
    fun aiReviewSuggestionsAreAcceptedAndRejected() {
        owner.server.ai.suggestReview(owner.sub, "doc-passport", "Passport", "2031-04-30", listOf("travel"))
        owner.server.ai.suggestReview(owner.sub, "doc-bill", "Utility bill")
        ui.openGraph("aireviews")
        ui.waitFor("Utility bill")
        // Cards stand in the order suggested: accept the first, then reject the one left.
        compose.onAllNodes(hasText(ui.text(R.string.aireview_accept)) and hasClickAction())[0].performScrollTo().performClick()
        ui.waitGone("Passport")
        ui.click(ui.text(R.string.action_reject))
        ui.waitFor(ui.text(R.string.aireview_no_pending_title))
        val found = ok(owner.container.aiReviewRepository.search(docType = "Passport")).single()
        assertEquals(listOf("doc-passport", "2031-04-30"), listOf(found.targetRef, found.expiryDate))
        assertTrue(ok(owner.container.aiReviewRepository.search(docType = "Utility bill")).isEmpty())
    }

    @Test
    fun aboutOpensWhatsNewWithTheServersAnnouncements() {
        owner.server.platform.announce("Household plans", "Share your plan with your family")
        val nav = ui.openGraph("about")
        ui.click(ui.text(R.string.section_whats_new))
        ui.waitFor("Household plans")
        assertEquals("whatsnew", ui.route(nav))
    }

    @Test
    fun aboutOpensTheShutdownNoticeAndSupport() {
        val nav = ui.openGraph("about")
        ui.click("If MelreDor shuts down")
        ui.waitFor("If MelreDor ever closes")
        assertEquals("about/shutdown", ui.route(nav))
    }

    @Test
    fun termsShowTheAcceptanceOnRecord() {
        val consent = LegalConsent.request("", "2026-09-01T10:00:00Z", false)
        assertTrue(owner.container.consentRepository.createConsent(consent) is ApiResult.Success)
        ui.openGraph("terms")
        ui.waitFor(ui.text(R.string.terms_summary_title))
        ui.waitFor(ui.text(R.string.terms_record_title))
    }

    private fun field(tag: String) = compose.onNode(hasSetTextAction() and hasAnyAncestor(hasTestTag(tag)))

    /** The ticket card loads off the main thread: its writes reach the screen once the snapshot applies them. */
    private fun shown(text: String) = compose.waitUntil(15_000) {
        Snapshot.sendApplyNotifications()
        compose.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty()
    }

    // --- Rules the support jobs rest on ---

    @Test
    fun onlyAnOfflineTicketIsOfferedTheQueue() {
        val controller = owner.container.supportTicketSubmissionController()
        // A ticket the server refuses (here: the session has ended) is a failure, not something to queue and resend.
        val tokens = owner.container.sessionStore.read(com.melredor.android.core.session.SessionKind.Owner)!!
        owner.container.sessionStore.clearAll()
        val refused = controller.submit(CreateTicketRequest(type = "GENERAL", subject = "Help", description = "Signed out"))
        owner.container.sessionStore.save(com.melredor.android.core.session.SessionKind.Owner, tokens)
        assertTrue(refused is SupportTicketSubmissionResult.Failed)
        assertEquals(null, controller.confirmQueueingPendingTicket())
        owner.server.close()
        val offline = controller.submit(CreateTicketRequest(type = "GENERAL", subject = "Help", description = "Offline"))
        assertTrue(offline is SupportTicketSubmissionResult.QueueConfirmationRequired)
    }
}
