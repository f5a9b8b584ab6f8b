package com.melredor.android.ui.recordassignments

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import com.melredor.android.feature.recordassignments.RecordAssignmentsViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

@Composable
fun LoadRecordAssignmentsOnIo(viewModel: RecordAssignmentsViewModel) {
    LaunchedEffect(viewModel) {
        // Moves load onto the IO dispatcher; the effect is cancelled when this leaves composition
        // or the view model changes.
        withContext(Dispatchers.IO) {
            viewModel.load()
        }
    }
}
