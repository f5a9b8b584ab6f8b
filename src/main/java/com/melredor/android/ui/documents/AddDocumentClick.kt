package com.melredor.android.ui.documents

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableState

/** Upload is one action whether you pick one file or many — the picker is multi-select, single is just count 1. */
internal class AddDocumentClick(
    private val pickForAdd: ManagedActivityResultLauncher<Array<String>, List<Uri>>,
    private val busyState: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        if (!busyState.value) pickForAdd.launch(arrayOf("*/*"))
    }
}
