/*
 * Finishes unlock after passphrase entry; when enrollment is requested, onEnrollmentCompleted runs
 * before onUnlocked.
 */
package com.melredor.android.ui.vault

fun completeUnlockAfterPassphrase(
    enrollBiometric: Boolean,
    startEnrollment: ((() -> Unit) -> Unit)?,
    onEnrollmentCompleted: () -> Unit,
    onUnlocked: () -> Unit,
) {
    if (!enrollBiometric) {
        onUnlocked()
    } else if (startEnrollment == null) {
        // With no enrollment starter, enrollment is reported complete without running.
        onEnrollmentCompleted()
        onUnlocked()
    } else {
        // Unlock waits for the enrollment callback, so if it never calls back, onUnlocked never
        // runs.
        startEnrollment {
            onEnrollmentCompleted()
            onUnlocked()
        }
    }
}
