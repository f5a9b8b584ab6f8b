package com.melredor.android.ui.documents

import android.net.Uri

import androidx.activity.compose.ManagedActivityResultLauncher

class PickAddAction(
    private val pickForAdd: ManagedActivityResultLauncher<Array<String>, List<Uri>>,
) : () -> Unit {
    override fun invoke() {
        // Accepts every MIME type; the launcher yields a list of picked Uris.
        pickForAdd.launch(arrayOf("*/*"))
    }
}
