/*
 * Builds a profile update from the four edit states and passes it to the view model's
 * updateProfile. A state holding null falls back to the loaded profile's value for that field, so
 * only edited fields change. An edited empty string is sent as empty rather than replaced by the
 * profile value.
 */
package com.melredor.android.ui.portal

import androidx.compose.runtime.MutableState

import com.melredor.android.feature.portal.PortalProfileUpdateBody
import com.melredor.android.feature.portal.PortalSurfaceContent
import com.melredor.android.feature.portal.PortalSurfaceViewModel

internal class PortalSaveAction(
    private val viewModel: PortalSurfaceViewModel,
    private val content: PortalSurfaceContent,
    private val email: MutableState<String?>,
    private val phone: MutableState<String?>,
    private val address: MutableState<String?>,
    private val country: MutableState<String?>,
) : () -> Unit {
    override fun invoke() {
        viewModel.updateProfile(
            PortalProfileUpdateBody(
                contactEmail = email.value ?: content.profile.contactEmail,
                contactPhone = phone.value ?: content.profile.contactPhone,
                addressLine = address.value ?: content.profile.addressLine,
                country = country.value ?: content.profile.country,
            )
        )
    }
}
