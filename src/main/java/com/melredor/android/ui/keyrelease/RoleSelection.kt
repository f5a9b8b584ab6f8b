package com.melredor.android.ui.keyrelease

import androidx.compose.runtime.MutableState

import com.melredor.android.feature.keyrelease.NomineeRole

// Index 0 stands for "no role"; the rest follow NomineeRole's order.
internal fun RoleSelection(
    selectedRole: MutableState<NomineeRole?>
) = { index: Int ->
    selectedRole.value = if (index == 0) null else NomineeRole.values()[index - 1]
}
