package com.melredor.android.ui.recordassignments

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import com.melredor.android.feature.recordassignments.RecordAssignmentsViewModel

@Composable
fun LoadRecordAssignments(viewModel: RecordAssignmentsViewModel) {
    // Keyed on the view model, so load reruns only when a different instance is passed, not on
    // recomposition.
    LaunchedEffect(viewModel) {
        viewModel.load()
    }
}
