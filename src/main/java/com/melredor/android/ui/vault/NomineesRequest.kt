/*
 * Suspending call for the current owner's nominees, run by LoadNominees.
 */
package com.melredor.android.ui.vault

import com.melredor.android.feature.nominees.NomineesRepository

internal class NomineesRequest(private val repository: NomineesRepository) {
    suspend fun run() = repository.listCurrentOwnerNominees()
}
