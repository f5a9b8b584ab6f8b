package com.melredor.android

import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import com.melredor.android.core.config.MelreDorConfig
import com.melredor.android.feature.security.PwnedPasswordsClient
import com.melredor.stubs.keystore.AndroidKeyStoreStandIn
import com.melredor.stubs.server.MelreDorStubServer
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowNetworkCapabilities
import java.io.File
import java.time.Duration

/**
 * The start command, `mvn -q test-compile exec:exec@run`: brings up the REST server stand-in on
 * 127.0.0.1, points the app's client (and its breach lookup) at it, starts MainActivity under
 * Robolectric with its real AppContainer and leaves a picture of the first screen (after the splash) in
 * target/screenshots/launch.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
class AppLauncher {
    @Test
    fun launch() {
        // The device's Keystore, where the app seals its session tokens.
        AndroidKeyStoreStandIn.install()
        // The device's passkey provider, which Credential Manager hands passkey creation and sign-in to.
        PasskeyProviderSetup.install()
        // The host's network: Robolectric's lacks the internet capability that the offline banner reads.
        val connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)!!
        val internet = ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) }
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, internet)
        MelreDorStubServer().start().use { server ->
            System.setProperty(MelreDorConfig.API_BASE_URL_PROPERTY, server.baseUrl)
            System.setProperty(PwnedPasswordsClient.BASE_URL_PROPERTY, server.breachRangeUrl)
            println("Server stand-in at ${server.baseUrl}")
            val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
            // The splash holds for about a second; the public platform configuration comes from the
            // server on its own thread meanwhile.
            repeat(40) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
                Thread.sleep(25)
            }
            val view = controller.get().window.decorView
            val bmp = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            view.draw(Canvas(bmp))
            val out = File(System.getProperty("launcher.out", "target/screenshots/launch.png")).apply { parentFile!!.mkdirs() }
            out.outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("MainActivity started (${view.width}x${view.height}); first screen -> ${out.absolutePath}")
            controller.pause().stop().destroy()
        }
    }

    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            val result = JUnitCore.runClasses(AppLauncher::class.java)
            result.failures.forEach { System.err.println(it.trace) }
            System.exit(if (result.wasSuccessful()) 0 else 1)
        }
    }
}
