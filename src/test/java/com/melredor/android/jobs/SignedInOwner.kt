package com.melredor.android.jobs

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.melredor.android.PasskeyProviderSetup
import com.melredor.android.app.AppContainer
import com.melredor.android.core.config.MelreDorConfig
import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.auth.LoginRequest
import com.melredor.android.feature.auth.OwnerAuthResult
import com.melredor.android.feature.auth.RegisterRequest
import com.melredor.android.feature.security.PwnedPasswordsClient
import com.melredor.stubs.keystore.AndroidKeyStoreStandIn
import com.melredor.stubs.server.MelreDorStubServer
import com.melredor.stubs.server.StubOutbox
import org.junit.rules.ExternalResource

/**
 * What the job tests start from: the server stand-in on 127.0.0.1, the app's real AppContainer pointed at it (and the
 * breach lookup at its Pwned Passwords stand-in), and an
 * owner who signed up, verified the e-mail and signed in through the container's own auth coordinator. [entitle]
 * puts the owner on a paid plan through the server's test call, for the jobs that the subscription gate holds back.
 */
class SignedInOwner(private val entitled: Boolean = true) : ExternalResource() {
    val server = MelreDorStubServer(0)
    val context: Context get() = ApplicationProvider.getApplicationContext()
    lateinit var container: AppContainer
        private set
    val email = "owner@example.test"
    val password = "Correct-Horse-42-Battery"
    val sub: String get() = server.accounts.byEmail(email)!!.sub

    override fun before() {
        AndroidKeyStoreStandIn.install()
        PasskeyProviderSetup.install()
        server.start()
        System.setProperty(MelreDorConfig.API_BASE_URL_PROPERTY, server.baseUrl)
        System.setProperty(PwnedPasswordsClient.BASE_URL_PROPERTY, server.breachRangeUrl)
        container = AppContainer.from(context)
        val auth = container.ownerAuthCoordinator()
        auth.register(RegisterRequest(email, password, "+15550100"))
        auth.verifyEmail(server.outbox.latest(email, StubOutbox.EMAIL_VERIFICATION)!!.secret)
        check(auth.login(LoginRequest(email, password)) is OwnerAuthResult.Authenticated) { "sign-in failed" }
        if (entitled) server.billing.grant(sub, "ESSENTIAL_MONTHLY")
    }

    override fun after() {
        System.clearProperty(MelreDorConfig.API_BASE_URL_PROPERTY)
        System.clearProperty(PwnedPasswordsClient.BASE_URL_PROPERTY)
        server.close()
    }
}

/** The value of a call the job expects to succeed; a failure fails the test with what came back. */
internal fun <T> ApiResult<T>.ok(): T = when (this) {
    is ApiResult.Success -> value
    is ApiResult.Failure -> throw AssertionError("expected success, got $this")
}

/** The same, for a call written around the result. */
@JvmName("okOf")
internal fun <T> ok(result: ApiResult<T>): T = result.ok()
