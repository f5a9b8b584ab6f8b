/*
 * Renders the editable profile form inside a block card: an optional read-only e-mail row, then
 * five text fields for name, phone, date of birth, country and address. Each field reads its value
 * from one of the MutableState holders passed in and writes every keystroke straight back, so the
 * caller owns the edited values and recomposition shows them. The profile object is read only for
 * the e-mail; the other fields start from whatever the caller placed in the states.
 */
package com.melredor.android.ui.profile

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

import com.melredor.android.R
import com.melredor.android.feature.profile.UserResponse
import com.melredor.android.ui.design.MelreDorBlockCard
import com.melredor.android.ui.design.MelreDorField
import com.melredor.android.ui.design.MelreDorSpace
import com.melredor.android.ui.icons.MelreDorIcon

/**
 * Keeps no state of its own and only wires the caller's holders to fields, so whatever saves the
 * form must read those same holders.
 */
internal class ProfileBlockLambda(
    private val profile: UserResponse,
    private val nameState: MutableState<String>,
    private val phoneState: MutableState<String>,
    private val dobState: MutableState<String>,
    private val countryState: MutableState<String>,
    private val addressState: MutableState<String>,
) {
        @Composable
        fun ColumnScope.Content() {
            MelreDorBlockCard {
                // Rows are spaced by the column's arrangement, so adding a field needs no extra
                // spacer.
                Column(
                    modifier = Modifier.padding(MelreDorSpace.md),
                    verticalArrangement = Arrangement.spacedBy(MelreDorSpace.m),
                    horizontalAlignment = Alignment.Start,
                ) {
                    // The e-mail is shown read-only, so edits are ignored.
                    profile.email?.let { email ->
                        MelreDorField(
                            label = androidx.compose.ui.res.stringResource(R.string.profile_email),
                            value = email,
                            onValueChange = {},
                            enabled = false,
                            leadingIcon = MelreDorIcon.MAIL,
                        )
                    }
                    // Only name and phone are marked required; the other three fields pass no
                    // required flag.
                    MelreDorField(
                        label = androidx.compose.ui.res.stringResource(R.string.profile_name),
                        value = nameState.value,
                        onValueChange = { value -> nameState.value = value },
                        required = true,
                        leadingIcon = MelreDorIcon.USER,
                    )
                    MelreDorField(
                        label = androidx.compose.ui.res.stringResource(R.string.profile_phone),
                        value = phoneState.value,
                        onValueChange = { value -> phoneState.value = value },
                        required = true,
                        leadingIcon = MelreDorIcon.PHONE,
                    )
                    MelreDorField(
                        label = androidx.compose.ui.res.stringResource(R.string.profile_dob),
                        value = dobState.value,
                        onValueChange = { value -> dobState.value = value },
                        leadingIcon = MelreDorIcon.CALENDAR,
                    )
                    MelreDorField(
                        label = androidx.compose.ui.res.stringResource(R.string.profile_country),
                        value = countryState.value,
                        onValueChange = { value -> countryState.value = value },
                        leadingIcon = MelreDorIcon.GLOBE,
                    )
                    MelreDorField(
                        label = androidx.compose.ui.res.stringResource(R.string.profile_address),
                        value = addressState.value,
                        onValueChange = { value -> addressState.value = value },
                        leadingIcon = MelreDorIcon.PIN,
                    )
                }
            }
        }

}
