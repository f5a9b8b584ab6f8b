/*
 * Builds a suspend lambda that submits a nominee's key release through KeyReleaseRepository and
 * yields an ApiResult<RotationOutcome> either way. When rotating is true it rotates an existing
 * release. Otherwise it releases access fresh. Both calls send the same nominee id, category
 * snapshot, key, packaged items, condition, role and date of birth.
 */
package com.melredor.android.ui.keyrelease

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList

import com.melredor.android.core.crypto.VaultCategory
import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.keyrelease.GrantReleaseCondition
import com.melredor.android.feature.keyrelease.KeyReleaseRepository
import com.melredor.android.feature.keyrelease.NomineeRole
import com.melredor.android.feature.keyrelease.RotationOutcome
import com.melredor.android.feature.nominees.NomineeResponse

import kotlinx.coroutines.CoroutineScope

/**
 * rotating and condition are fixed when the lambda is built. selectedCategories and selectedRole
 * are read only when it runs.
 */
internal fun RotationOutcomeRequest(
    rotating: Boolean, keyReleaseRepository: KeyReleaseRepository, nominee: NomineeResponse,
    selectedCategories: SnapshotStateList<VaultCategory>, key: ByteArray, packagedItems: Map<String, String>,
    condition: GrantReleaseCondition, selectedRole: MutableState<NomineeRole?>
): suspend CoroutineScope.() -> ApiResult<RotationOutcome> = {
  if (rotating) {
    keyReleaseRepository.rotateRelease(
      nomineeId = nominee.publicId,
      categories = selectedCategories.toList(),
      dek = key,
      encryptedItemsByCategory = packagedItems,
      releaseCondition = condition,
      role = selectedRole.value,
      dateOfBirth = nominee.dateOfBirth,
    )
  } else {
    // A successful release is wrapped in a RotationOutcome with empty closed and stillOpen lists,
    // so callers handle one result type. A Failure is passed through unchanged.
    when (val released = keyReleaseRepository.releaseAccess(
      nomineeId = nominee.publicId,
      categories = selectedCategories.toList(),
      dek = key,
      encryptedItemsByCategory = packagedItems,
      releaseCondition = condition,
      role = selectedRole.value,
      dateOfBirth = nominee.dateOfBirth,
    )) {
      is ApiResult.Success -> ApiResult.Success(RotationOutcome(released.value, closed = emptyList(), stillOpen = emptyList()))
      is ApiResult.Failure -> released
    }
  }
}
