/*
 * Draws labelled text fields for contact email, phone, address line and country in a padded,
 * spaced column. Each field shows its edit state when set, otherwise the loaded profile value,
 * otherwise an empty string. Every keystroke is written back into that field's own MutableState.
 * While a state stays null, the save path sends the profile's value for that field instead. All
 * four fields are disabled while content.working is set.
 */
package com.melredor.android.ui.portal

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource

import com.melredor.android.R
import com.melredor.android.feature.portal.PortalSurfaceContent
import com.melredor.android.ui.design.MelreDorField
import com.melredor.android.ui.design.MelreDorSpace
import com.melredor.android.ui.icons.MelreDorIcon

internal class PortalSurfaceProfileFields(
    private val content: PortalSurfaceContent,
    private val email: MutableState<String?>,
    private val phone: MutableState<String?>,
    private val address: MutableState<String?>,
    private val country: MutableState<String?>,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Unedited fields show the saved profile value.
        Column(
            modifier = Modifier.fillMaxWidth().padding(MelreDorSpace.md),
            verticalArrangement = Arrangement.spacedBy(MelreDorSpace.m),
            horizontalAlignment = Alignment.Start,
        ) {
            // The remembered change lambdas are created once per field and keep the state holder
            // captured at first composition, so a different holder passed in later would not
            // receive edits.
            MelreDorField(
                label = stringResource(R.string.portal_surface_email),
                value = email.value ?: content.profile.contactEmail ?: "",
                onValueChange = remember { { value: String -> email.value = value } },
                enabled = !content.working,
                leadingIcon = MelreDorIcon.MAIL,
            )
            MelreDorField(
                label = stringResource(R.string.portal_surface_phone),
                value = phone.value ?: content.profile.contactPhone ?: "",
                onValueChange = remember { { value: String -> phone.value = value } },
                enabled = !content.working,
                leadingIcon = MelreDorIcon.PHONE,
            )
            // Example: with address.value null and a profile address of "Main St", the field shows
            // "Main St". Typing sets the state, and clearing it to "" keeps "" because only null
            // falls back.
            MelreDorField(
                label = stringResource(R.string.portal_surface_address),
                value = address.value ?: content.profile.addressLine ?: "",
                onValueChange = remember { { value: String -> address.value = value } },
                enabled = !content.working,
                leadingIcon = MelreDorIcon.PIN,
            )
            MelreDorField(
                label = stringResource(R.string.portal_surface_country),
                value = country.value ?: content.profile.country ?: "",
                onValueChange = remember { { value: String -> country.value = value } },
                enabled = !content.working,
                helper = stringResource(R.string.portal_surface_country_helper),
                leadingIcon = MelreDorIcon.GLOBE,
            )
        }
    }
}
