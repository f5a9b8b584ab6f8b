package com.melredor.android.ui.revealrules

import com.melredor.android.feature.nominees.NomineesRepository

/** The current owner's nominees. */
internal suspend fun fetchCurrentOwnerNominees(repo: NomineesRepository) = repo.listCurrentOwnerNominees()
