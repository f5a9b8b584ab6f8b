/*
 * Gathers the device's root, tamper, debugger and emulator signals into one IntegritySignals value
 * and returns the verdict IntegrityHeuristics.evaluate gives for it. inspect is the only entry
 * point, and each signal is worked out on its own. Lookups that throw, such as the package queries
 * and the reflective property read, end as false or null rather than failing the whole check.
 */
package com.melredor.android.core.security

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Debug
import com.melredor.android.feature.security.IntegrityHeuristics
import com.melredor.android.feature.security.IntegritySignals
import com.melredor.android.feature.security.IntegrityVerdict
import java.io.File

/**
 * Reads the on-device root/tamper signals and hands them to [IntegrityHeuristics]. The result is
 * advisory only: DeviceIntegrityPolicy lets it warn, never gate.
 */
object AndroidDeviceIntegrity {
    /**
     * Only whether the file exists is checked; one hit is enough to set suBinaryFound.
     */
    private val SuPaths = listOf(
        "/system/bin/su",
        "/system/xbin/su",
        "/sbin/su",
        "/system/su",
        "/system/bin/.ext/.su",
        "/data/local/su",
        "/data/local/bin/su",
        "/data/local/xbin/su",
        "/su/bin/su",
    )

    /**
     * Any one of these packages being installed sets rootManagementAppFound.
     */
    private val RootManagementPackages = listOf(
        "com.topjohnwu.magisk",
        "eu.chainfire.supersu",
        "com.noshufou.android.su",
        "com.koushikdutta.superuser",
        "com.thirdparty.superuser",
        "com.yellowes.su",
    )

    /**
     * A path counts when File.canWrite reports it writable by this process.
     */
    private val SystemPaths = listOf("/system", "/system/bin", "/system/xbin", "/vendor/bin")

    /**
     * Every probe runs again on each call, since nothing is cached. An unreadable property gives
     * null, which matches neither "1" nor "0".
     */
    fun inspect(context: Context): IntegrityVerdict =
        IntegrityHeuristics.evaluate(
            IntegritySignals(
                buildTagsContainTestKeys = Build.TAGS?.contains("test-keys") == true,
                suBinaryFound = SuPaths.any { File(it).exists() },
                rootManagementAppFound = RootManagementPackages.any { isInstalled(context.packageManager, it) },
                dangerousPropsFound = systemProperty("ro.debuggable") == "1" || systemProperty("ro.secure") == "0",
                writableSystemPathFound = SystemPaths.any { File(it).canWrite() },
                debuggerAttached = Debug.isDebuggerConnected(),
                emulatorLikely = Build.FINGERPRINT.startsWith("generic") ||
                    Build.HARDWARE == "goldfish" ||
                    Build.HARDWARE == "ranchu" ||
                    Build.MODEL.contains("Emulator") ||
                    Build.MODEL.contains("Android SDK built for"),
            ),
        )

    /**
     * getPackageInfo throws when the package is absent, so only a normal return counts as
     * installed.
     */
    private fun isInstalled(packageManager: PackageManager, packageName: String): Boolean =
        runCatching { packageManager.getPackageInfo(packageName, 0) }.isSuccess

    /** android.os.SystemProperties is hidden API, so it is read reflectively; failure reads as unset. */
    private fun systemProperty(name: String): String? = runCatching {
        // A null from get makes the String cast throw, which also ends as null.
        Class.forName("android.os.SystemProperties")
            .getMethod("get", String::class.java)
            .invoke(null, name) as String
    }.getOrNull()
}
