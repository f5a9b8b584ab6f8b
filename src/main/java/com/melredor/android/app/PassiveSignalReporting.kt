/*
 * Starts at most one daemon thread while this object lives, and that thread asks
 * PassiveSignalCollector to report an app open if consented.
 */
package com.melredor.android.app

import com.melredor.android.core.alive.PassiveSignalCollector
import com.melredor.android.core.alive.PassiveSignalOutcome
import java.util.concurrent.atomic.AtomicBoolean

object PassiveSignalReporting {
    private val started = AtomicBoolean(false)

    fun reportAppOpenInBackground(container: AppContainer): Boolean {
        // compareAndSet lets only the first caller through and return true; later or concurrent
        // calls get false and start no thread.
        if (!started.compareAndSet(false, true)) return false
        val thread = Thread({
            // Exceptions become Failed, so they cannot kill the thread; the timestamp is
            // milliseconds divided to whole seconds.
            val outcome = runCatching {
                PassiveSignalCollector(container.lifeCheckRepository)
                    .reportAppOpenIfConsented(nowEpochSec = System.currentTimeMillis() / 1000)
            }.getOrDefault(PassiveSignalOutcome.Failed)
        }, "melredor-alive-signal")
        // As a daemon, the thread does not keep the process alive.
        thread.isDaemon = true
        thread.start()
        return true
    }
}
