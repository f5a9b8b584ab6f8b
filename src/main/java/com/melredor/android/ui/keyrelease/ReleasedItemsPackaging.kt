/*
 * Wraps the packaging of the selected categories with the given key in a suspend lambda, to be run
 * later inside a coroutine scope.
 */
package com.melredor.android.ui.keyrelease

import androidx.compose.runtime.snapshots.SnapshotStateList

import com.melredor.android.core.crypto.VaultCategory
import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.keyrelease.ReleasedItemPackager

import kotlinx.coroutines.CoroutineScope

/**
 * selectedCategories is copied with toList when the lambda runs, not when it is built.
 */
internal fun ReleasedItemsPackaging(
    releasedItemPackager: ReleasedItemPackager, selectedCategories: SnapshotStateList<VaultCategory>, key: ByteArray
): suspend CoroutineScope.() -> ApiResult<Map<String, String>> =
  { releasedItemPackager.packageReleasedItems(selectedCategories.toList(), key) }
