/*
 * Returns the recovery repository's eligibility result once the suspending call completes.
 */
package com.melredor.android.ui.recovery

import com.melredor.android.feature.recovery.RecoveryRepository

suspend fun ownerContactsEligibility(repository: RecoveryRepository) = repository.eligibility()
