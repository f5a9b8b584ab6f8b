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
 * Builds the call without running it. The selected categories and role are read only when the
 * block runs.
 */
internal fun RotationOutcomeRequest(
    rotating: Boolean, keyReleaseRepository: KeyReleaseRepository, nominee: NomineeResponse,
    selectedCategories: SnapshotStateList<VaultCategory>, key: ByteArray, packagedItems: Map<String, String>,
    condition: GrantReleaseCondition, selectedRole: MutableState<NomineeRole?>
): suspend CoroutineScope.() -> ApiResult<RotationOutcome> = {
  if (rotating) {
    keyReleaseRepository.rotateRelease(
      nomineePublicId = nominee.publicId,
      categories = selectedCategories.toList(),
      releaseKey = key,
      packagedBlobs = packagedItems,
      condition = condition,
      successionRole = selectedRole.value,
      vaultOwnerDateOfBirth = nominee.dateOfBirth,
    )
  } else {
    // A plain release rotates and revokes nothing, so its result is wrapped with empty lists to
    // match the rotation result type.
    keyReleaseRepository.releaseAccess(
      nomineePublicId = nominee.publicId,
      categories = selectedCategories.toList(),
      releaseKey = key,
      packagedBlobs = packagedItems,
      condition = condition,
      successionRole = selectedRole.value,
      vaultOwnerDateOfBirth = nominee.dateOfBirth,
    ).map { RotationOutcome(it, rotated = emptyList(), revokable = emptyList()) }
  }
}
