package com.melredor.android.jobs

import android.os.Looper
import android.os.NetworkOnMainThreadException
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshots.Snapshot
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.fragment.app.FragmentActivity
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.rememberNavController
import com.melredor.android.core.appgate.SubscriptionGateState
import com.melredor.android.core.network.MelreDorApiClient
import com.melredor.android.core.platformconfig.PlatformConfiguration
import com.melredor.android.core.session.SessionBearerTokenProvider
import com.melredor.android.feature.duress.DuressWatch
import com.melredor.android.feature.security.IntegrityLevel
import com.melredor.android.ui.navigation.appNavGraph
import com.melredor.android.ui.theme.MelreDorTheme
import com.melredor.stubs.device.BiometricSensorStandIn
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import okhttp3.OkHttpClient
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/** Screen plumbing for the job tests: the app's own graph in a host activity, and waits on what it shows. */
class JobScreens(private val owner: SignedInOwner, private val compose: ComposeTestRule) {
    /** Stands for AppNavHost's composition scope, which runs on the main thread. */
    val runtime = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    lateinit var configuration: MutableState<PlatformConfiguration>
        private set

    fun text(id: Int, vararg args: Any): String = owner.context.getString(id, *args)

    /** Hosts [content] in a FragmentActivity, as MainActivity is one (the biometric prompt needs one). */
    fun show(content: @Composable () -> Unit): ActivityController<FragmentActivity> {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).create()
        host.get().setContent { MelreDorTheme { content() } }
        return host.start().resume().visible()
    }

    /**
     * The app's own graph, as AppNavHost builds it with its configuration, opened at [start]. With [holdLoad], a
     * thread that writes the screen's state off the main thread waits there until the screen is first laid out: the
     * rule's unconfined dispatcher resumes the screen's load on that IO thread, which then hands its writes to the
     * recomposer itself, and one handed over while a list item is first composed is dropped (nothing had read that
     * state yet), so the item keeps what it read before the write.
     */
    fun openGraph(
        start: String,
        gate: MutableState<SubscriptionGateState> = mutableStateOf(SubscriptionGateState.NotChecked),
        holdLoad: Boolean = false,
    ): NavHostController {
        var nav: NavHostController? = null
        val container = owner.container
        configuration = mutableStateOf(container.platformConfigurationRepository.refresh())
        val laidOut = CountDownLatch(1)
        val held = if (!holdLoad) null else
            Snapshot.registerGlobalWriteObserver { if (Looper.myLooper() != Looper.getMainLooper()) laidOut.await(15, TimeUnit.SECONDS) }
        show {
            val controller = rememberNavController().also { nav = it }
            NavHost(controller, startDestination = start) {
                appNavGraph(controller, container, mutableStateOf(null), mutableStateOf(null), runtime, container.ownerAuthCoordinator(),
                    true, gate, DuressWatch(container.duressArmingStore(), container.duressRepository), configuration, IntegrityLevel.OK)
            }
        }
        compose.waitForIdle()
        laidOut.countDown()
        held?.dispose()
        return nav!!
    }

    /**
     * The owner's API client as a device runs it: a network call on the main thread is refused, as Android refuses it
     * (Robolectric's sockets don't). [sent] collects the URLs it was asked for.
     */
    fun deviceApiClient(sent: MutableList<String> = CopyOnWriteArrayList()) = MelreDorApiClient(
        owner.container.config, SessionBearerTokenProvider(owner.container.sessionStore),
        OkHttpClient.Builder().addInterceptor { chain ->
            if (Looper.myLooper() == Looper.getMainLooper()) throw NetworkOnMainThreadException()
            sent += chain.request().url.toString()
            chain.proceed(chain.request())
        }.build(),
    )

    fun route(nav: NavHostController): String? = compose.runOnUiThread { nav.currentDestination?.route }

    /**
     * Waits until [text] shows. Compose hands state written off the main thread (a screen's IO load) to the
     * recomposer from a dispatcher it binds once per process, to the first test's main looper; in a later test of the
     * same JVM such writes are handed over here.
     */
    fun waitFor(text: String, substring: Boolean = true) = compose.waitUntil(15_000) {
        Snapshot.sendApplyNotifications()
        compose.onAllNodes(hasText(text, substring = substring)).fetchSemanticsNodes().isNotEmpty()
    }

    /**
     * Test host: a tap on a row or button laid out while a screen's IO load is written can be lost or refused under
     * Robolectric; [tap] is made again until [done].
     */
    fun tapUntil(done: () -> Boolean, tap: () -> Unit) = compose.waitUntil(15_000) {
        Snapshot.sendApplyNotifications()
        done().also { if (!it) runCatching(tap) }
    }

    /**
     * Waits for the device's biometric prompt (its stand-in), has [user] answer it and runs the answer on the main
     * looper; what the app writes there is handed to the recomposer at once, as [waitFor] does.
     */
    fun atPrompt(user: () -> Unit) {
        compose.waitUntil(15_000) { BiometricSensorStandIn.showing }
        user()
        shadowOf(Looper.getMainLooper()).idle()
        Snapshot.sendApplyNotifications()
    }

    fun waitGone(text: String) =
        compose.waitUntil(15_000) { compose.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isEmpty() }

    fun click(label: String) {
        waitFor(label)
        val node = compose.onAllNodes(hasText(label) and hasClickAction()).onFirst()
        runCatching { node.performScrollTo() }
        node.performClick()
    }

    /** Types into the text field labelled [label] (the [index]th field when no label is given). */
    fun type(value: String, index: Int = 0) {
        val node = compose.onAllNodes(hasSetTextAction())[index]
        runCatching { node.performScrollTo() }
        node.performTextInput(value)
    }
}
