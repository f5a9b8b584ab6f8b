/*
 * Shows the documents screen with the container's documents repository, uploader and downloader.
 * The back stack entry is accepted but never read.
 */
package com.melredor.android.ui.navigation

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.melredor.android.app.AppContainer
import com.melredor.android.ui.documents.DocumentsScreen

internal class DocumentsEntry(
    private val container: AppContainer,
) {
    @Composable
    operator fun invoke(it: NavBackStackEntry) =         DocumentsScreen(
            repository = container.documentsRepository,
            uploader = container.documentUploader,
            downloader = container.documentDownloader,
        )
}
