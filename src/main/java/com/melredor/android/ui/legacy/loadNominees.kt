/*
 * Suspends to fetch the current owner's nominees, returning the repository's result unchanged.
 */
package com.melredor.android.ui.legacy

import com.melredor.android.feature.nominees.NomineesRepository

private suspend fun loadNominees(nomineesRepository: NomineesRepository) =
    nomineesRepository.listCurrentOwnerNominees()
