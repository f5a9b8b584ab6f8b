/*
 * Supplies the KMS shares destination content: a view model built from the container's two
 * repositories, passed to the screen.
 */
package com.melredor.android.ui.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import com.melredor.android.app.AppContainer
import com.melredor.android.feature.kms.KmsShareViewModel
import com.melredor.android.ui.security.KmsSharesScreen

fun kmsSharesRoute(container: AppContainer): @Composable (NavBackStackEntry) -> Unit = {
    val kmsViewModel = remember {
        // remember keeps this instance across recompositions while the content stays composed.
        KmsShareViewModel(
            kmsRepository = container.kmsRepository,
            nomineesRepository = container.nomineesRepository,
        )
    }
    KmsSharesScreen(kmsViewModel)
}
