/*
 * Returns the recovery repository's contacts list once the suspending call completes.
 */
package com.melredor.android.ui.recovery

import com.melredor.android.feature.recovery.RecoveryRepository

suspend fun ownerContactsList(repository: RecoveryRepository) = repository.listContacts()
