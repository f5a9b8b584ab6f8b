package com.melredor.android.jobs

import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshots.Snapshot
import androidx.compose.ui.platform.AndroidUiDispatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.rememberNavController
import com.melredor.android.core.appgate.SubscriptionGateState
import com.melredor.android.core.platformconfig.PlatformConfiguration
import com.melredor.android.feature.duress.DuressWatch
import com.melredor.android.feature.security.IntegrityLevel
import com.melredor.android.ui.navigation.appNavGraph
import com.melredor.android.ui.theme.MelreDorTheme
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.EmptyCoroutineContext

/** Screen plumbing for the job tests: the app's own graph in a host activity, and waits on what it shows. */
class JobScreens(private val owner: SignedInOwner, private val compose: ComposeTestRule) {
    /** Stands for AppNavHost's composition scope, which runs on the main thread. */
    val runtime = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    lateinit var configuration: MutableState<PlatformConfiguration>
        private set

    fun text(id: Int, vararg args: Any): String = owner.context.getString(id, *args)

    /**
     * [content] in a host activity. With [holdLoad], a thread that writes the screen's state off the main thread waits
     * there until the screen is first laid out: the rule's unconfined dispatcher resumes the screen's load on that IO
     * thread, which then hands its writes to the recomposer itself, and one handed over while a list item is first
     * composed is dropped (nothing had read that state yet), so the item keeps what it read before the write.
     */
    fun show(holdLoad: Boolean = false, content: @Composable () -> Unit): ActivityController<ComponentActivity> {
        val laidOut = CountDownLatch(1)
        val held = if (!holdLoad) null else
            Snapshot.registerGlobalWriteObserver { if (Looper.myLooper() != Looper.getMainLooper()) laidOut.await(15, TimeUnit.SECONDS) }
        val host = Robolectric.buildActivity(ComponentActivity::class.java).create()
        host.get().setContent { MelreDorTheme { content() } }
        return host.start().resume().visible().also {
            if (held != null) {
                compose.waitForIdle()
                laidOut.countDown()
                held.dispose()
            }
        }
    }

    /** The app's own graph, as AppNavHost builds it with its configuration, opened at [start]; [holdLoad] as in [show]. */
    fun openGraph(
        start: String,
        gate: MutableState<SubscriptionGateState> = mutableStateOf(SubscriptionGateState.NotChecked),
        holdLoad: Boolean = false,
    ): NavHostController {
        var nav: NavHostController? = null
        val container = owner.container
        configuration = mutableStateOf(container.platformConfigurationRepository.refresh())
        show(holdLoad) {
            val controller = rememberNavController().also { nav = it }
            NavHost(controller, startDestination = start) {
                appNavGraph(controller, container, mutableStateOf(null), mutableStateOf(null), runtime, container.ownerAuthCoordinator(),
                    true, gate, DuressWatch(container.duressArmingStore(), container.duressRepository), configuration, IntegrityLevel.OK)
            }
        }
        compose.waitForIdle()
        return nav!!
    }

    fun route(nav: NavHostController): String? = compose.runOnUiThread { nav.currentDestination?.route }

    /** Waits until [text] shows, handing over state written off the main thread (a screen's IO load) as it waits. */
    fun waitFor(text: String, substring: Boolean = true) = compose.waitUntil(15_000) {
        Snapshot.sendApplyNotifications()
        compose.onAllNodes(hasText(text, substring = substring)).fetchSemanticsNodes().isNotEmpty()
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

/**
 * Test host: Robolectric clears the main looper between the tests of a class and can drop the post that Compose's UI
 * dispatcher had scheduled for an earlier test. The dispatcher then counts that post as pending and never posts again,
 * so the global snapshot's apply notifications stop: state written outside composition (a new intent's link, a
 * screen's IO load) is not seen, and the next idle wait spins until its timeout. This clears the stale flags and
 * dispatches once, which runs what was queued. Called before each test.
 */
internal fun rearmComposeUiDispatcher() {
    val main = AndroidUiDispatcher.Main[ContinuationInterceptor] as AndroidUiDispatcher
    listOf("scheduledTrampolineDispatch", "scheduledFrameDispatch").forEach {
        AndroidUiDispatcher::class.java.getDeclaredField(it).apply { isAccessible = true }.setBoolean(main, false)
    }
    main.dispatch(EmptyCoroutineContext, Runnable {})
}
