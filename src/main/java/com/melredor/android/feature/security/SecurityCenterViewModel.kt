package com.melredor.android.feature.security

/**
 * The dependency-free ViewModel behind Security Center, driven by plain
 * closures. [load] reads all four guards and reports each state change
 * to [onStateChange] as well as exposing the latest one as [state].
 *
 * A supplier that throws becomes [PostureSignal.Unknown] for that
 * factor only; the other readings and the load are unaffected.
 */
class SecurityCenterViewModel(
    private val biometricSignal: () -> Boolean,
    private val appLockSignal: () -> Boolean?,
    private val encryptionSignal: () -> Boolean?,
    private val twoFactorSignal: () -> Boolean?,
    private val onStateChange: (SecurityCenterState) -> Unit = {},
) {
    // Starts as Loading, so reads before load() match the in-flight state.
    var state: SecurityCenterState = SecurityCenterState.Loading
        private set

    fun load() {
        // Loading goes out first, so a repeated load() shows in-flight again. The suppliers then
        // run synchronously on the caller's thread.
        emit(SecurityCenterState.Loading)
        // Each supplier is called once per load, in PostureFactor order.
        val readings = listOf(
            read(PostureFactor.Biometric, biometricSignal),
            read(PostureFactor.AppLock, appLockSignal),
            read(PostureFactor.Encryption, encryptionSignal),
            read(PostureFactor.TwoFactor, twoFactorSignal),
        )
        emit(SecurityCenterState.Ready(SecurityPosture(readings)))
    }

    // Boolean suppliers widen to Boolean?, so all four factors share this path.
    private fun read(factor: PostureFactor, supplier: () -> Boolean?): PostureReading {
        // A thrown exception and a null result both end up as null here.
        val value = runCatching { supplier() }.getOrNull()
        return PostureReading(factor, toSignal(value))
    }

    private fun toSignal(value: Boolean?): PostureSignal = when (value) {
        true -> PostureSignal.Enabled
        false -> PostureSignal.Disabled
        null -> PostureSignal.Unknown
    }

    private fun emit(next: SecurityCenterState) {
        state = next
        onStateChange(next)
    }
}
