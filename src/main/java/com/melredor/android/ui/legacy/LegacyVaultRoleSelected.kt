/*
 * Maps a selected list index to that role's string and stores it as the shared selection. An index
 * outside roles throws.
 */
package com.melredor.android.ui.legacy

import androidx.compose.runtime.MutableState
import com.melredor.android.feature.legacy.DocumentRoleDto

internal class AttachRoleSelector(
    private val roles: List<DocumentRoleDto>,
    private val attachRole: MutableState<String?>,
) : (Int) -> Unit {
    override fun invoke(index: Int) {
        attachRole.value = roles[index].role
    }
}
