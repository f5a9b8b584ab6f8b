/*
 * Builds the Compose UI for viewing, adding and deleting a nominee's guardians. GuardiansSection
 * keeps its own state, keyed by the nominee's publicId. When the section is expanded, it loads the
 * guardian list through the repository and then shows a loading, error, empty or list view.
 * Tapping a RepresentativeRow opens a delete confirmation. RepresentativeForm collects input in
 * saveable state and turns it into a RepresentativeCreateRequest; the section sends that request
 * and reloads the list after each successful create or delete.
 */
package com.melredor.android.ui.nominees

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import com.melredor.android.R
import com.melredor.android.feature.nominees.MinorProtection
import com.melredor.android.feature.nominees.NomineeResponse
import com.melredor.android.feature.nominees.NomineeValidation
import com.melredor.android.feature.nominees.NomineesRepository
import com.melredor.android.feature.nominees.RepresentativeCreateRequest
import com.melredor.android.feature.nominees.RepresentativeRelation
import com.melredor.android.feature.nominees.RepresentativeResponse
import com.melredor.android.ui.design.MelreDorBanner
import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorButtonVariant
import com.melredor.android.ui.design.MelreDorConfirmDialog
import com.melredor.android.ui.design.MelreDorPalette
import com.melredor.android.ui.design.MelreDorRadius
import com.melredor.android.ui.design.MelreDorSpace
import com.melredor.android.ui.design.MelreDorTextField
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.design.MelreDorType
import com.melredor.android.ui.design.melreDorBorder
import com.melredor.android.ui.icons.MelreDorIcon
import kotlinx.coroutines.launch

/**
 * Shows a collapsible guardian list for one nominee, with delete and add actions. Every change
 * goes through repository.representatives() and is followed by reload(), so the list shown is the
 * one the server returns rather than a copy edited on the device.
 */
@Composable
private fun GuardiansSection(nominee: NomineeResponse, repository: NomineesRepository) {
    val scope = rememberCoroutineScope()
    // Recomputed only when the birth date changes, and used as the starting value of expanded, so
    // a minor's guardians open already expanded and start loading.
    val isMinor = remember(nominee.dateOfBirth) { MinorProtection.isMinor(nominee.dateOfBirth) }
    // Each state holder below is keyed on publicId, so moving to another nominee resets the
    // expansion, list, error and form instead of showing the previous nominee's guardians.
    var expanded by remember(nominee.publicId) { mutableStateOf(isMinor) }
    // null means "not loaded yet" and is kept apart from an empty list. The LaunchedEffect and the
    // loading and error branches all test for null.
    var representatives by remember(nominee.publicId) { mutableStateOf<List<RepresentativeResponse>?>(null) }
    var loading by remember(nominee.publicId) { mutableStateOf(false) }
    var error by remember(nominee.publicId) { mutableStateOf<String?>(null) }
    var showForm by remember(nominee.publicId) { mutableStateOf(false) }

    // Fetches the nominee's guardians and stores them, or the failure message.
    fun reload() {
        // Runs in the composition's scope, so the request is cancelled if the section leaves
        // composition. A failure keeps the previous list, so a stale list can stay on screen under
        // the error banner.
        scope.launch {
            loading = true
            error = null
            repository.representatives().listGuardians(nominee.publicId).fold(
                onSuccess = { representatives = it },
                onFailure = { error = it.message },
            )
            // Reached after either outcome, because fold handles both cases without throwing, so
            // the loading flag is cleared after every reload.
            loading = false
        }
    }

    // Reruns whenever expanded or the nominee changes. After a successful load the list is
    // non-null and no new fetch starts. After a failure the list stays null, so collapsing and
    // expanding again retries the load.
    LaunchedEffect(expanded, nominee.publicId) {
        if (expanded && representatives == null && !loading) {
            reload()
        }
    }

    Column(
        verticalArrangement = Arrangement.spacedBy(MelreDorSpace.s),
        modifier = Modifier.fillMaxWidth().padding(top = MelreDorSpace.m),
    ) {
        // Shown only once a list has loaded, and also while the section is collapsed.
        // MinorProtection.needsGuardian decides from the birth date and the current guardians.
        if (representatives != null && MinorProtection.needsGuardian(nominee.dateOfBirth, representatives!!)) {
            MelreDorBanner(
                title = stringResource(R.string.nominee_minor_warning),
                tone = MelreDorTone.Teal,
                icon = MelreDorIcon.SHIELD,
            )
        }
        MelreDorButton(
            label = stringResource(R.string.nominee_guardians_toggle),
            onClick = { expanded = !expanded },
            variant = MelreDorButtonVariant.Ghost,
        )

        if (expanded) {
            // The loading text appears only on the first load. Reloads after an add or delete keep
            // the old list visible, because representatives is not null then.
            if (loading && representatives == null) {
                Text(
                    stringResource(R.string.state_loading),
                    style = MaterialTheme.typography.bodySmall,
                    color = MelreDorPalette.muted,
                )
            } else if (error != null && representatives == null) {
                // With no list loaded, the error replaces the whole body, add button included. No
                // guardian can be added until a load succeeds.
                MelreDorBanner(
                    title = stringResource(R.string.nominee_guardians_error_title),
                    body = error,
                    tone = MelreDorTone.Red,
                    icon = MelreDorIcon.ALERT,
                )
            } else {
                // An error with a list present comes from a failed create, delete or reload. It
                // stays until the next reload clears it at its start.
                if (error != null) {
                    MelreDorBanner(
                        title = stringResource(R.string.nominee_guardians_error_title),
                        body = error,
                        tone = MelreDorTone.Red,
                        icon = MelreDorIcon.ALERT,
                    )
                }
                // Also true for a null list when nothing is loading and there is no error. This
                // happens in the first frame after expanding, before the effect starts reload().
                if (representatives.isNullOrEmpty()) {
                    Text(
                        stringResource(R.string.nominee_guardians_empty),
                        style = MaterialTheme.typography.bodySmall,
                        color = MelreDorPalette.muted,
                    )
                } else {
                    // Holds the guardian awaiting delete confirmation. It sits inside this branch,
                    // so the pending choice is dropped if the list empties or the section
                    // collapses.
                    var confirm by remember { mutableStateOf<RepresentativeResponse?>(null) }
                    confirm?.let { rep ->
                        MelreDorConfirmDialog(
                            title = stringResource(R.string.nominee_guardian_delete_confirm_title),
                            message = stringResource(R.string.nominee_guardian_delete_confirm_body),
                            confirmLabel = stringResource(R.string.action_delete),
                            onConfirm = {
                                scope.launch {
                                    // A successful delete reloads the list from the server. A
                                    // failure goes to the error banner shown above the list.
                                    repository.representatives().deleteGuardian(rep.publicId).fold(
                                        onSuccess = { reload() },
                                        onFailure = { error = it.message },
                                    )
                                }
                            },
                            onDismiss = { confirm = null },
                        )
                    }
                    // The !! holds because this branch is reached only when isNullOrEmpty is
                    // false. A delegated var cannot be smart-cast, so the assertion is needed
                    // here.
                    for (rep in representatives!!) {
                        // Tapping a row does not delete it; it only sets confirm, which opens the
                        // dialog above.
                        RepresentativeRow(
                            rep = rep,
                            onClick = { confirm = rep },
                        )
                    }
                }

                // The form replaces the add button while open. Closing it removes the form from
                // composition and discards its saveable fields, so reopening starts with empty
                // inputs.
                if (showForm) {
                    RepresentativeForm(
                        onCancel = { showForm = false },
                        onSubmit = { request ->
                            scope.launch {
                                // The list is refreshed and the form closed only on success. A
                                // failure sets the error and leaves the list and form as they were.
                                repository.representatives().createGuardian(request).fold(
                                    onSuccess = {
                                        showForm = false
                                        reload()
                                    },
                                    onFailure = { error = it.message },
                                )
                            }
                        },
                    )
                } else {
                    // Appears whenever the form is closed, including when the list is empty.
                    MelreDorButton(
                        label = stringResource(R.string.nominee_guardian_add),
                        onClick = { showForm = true },
                        variant = MelreDorButtonVariant.Secondary,
                    )
                }
            }
        }
    }
}

/**
 * Draws one guardian as a tappable bordered card with name, relation, mobile number and an
 * optional email.
 */
@Composable
private fun RepresentativeRow(
    rep: RepresentativeResponse,
    onClick: () -> Unit,
) {
    // clickable comes first in the chain, so the tap target covers the border, background and
    // padding together.
    Column(
        modifier =
            Modifier
                .fillMaxWidth()
                .clickable(onClick = onClick)
                .melreDorBorder(shape = MelreDorRadius.medium)
                .background(MelreDorPalette.panelRaised, shape = MelreDorRadius.medium)
                .padding(horizontal = MelreDorSpace.m, vertical = MelreDorSpace.s),
        verticalArrangement = Arrangement.spacedBy(MelreDorSpace.xxs),
    ) {
        Text(rep.fullName, style = MelreDorType.bodySm)
        // Joins the relation label, the localized mobile label and the number, e.g. "Parent ·
        // Mobile: 0600".
        Text(
            "${rep.relation.label} · ${stringResource(R.string.nominee_field_mobile)}: ${rep.mobilePhone}",
            style = MelreDorType.caption,
            color = MelreDorPalette.muted,
        )
        // A null or blank email leaves out the third line, so the card has two lines.
        if (!rep.email.isNullOrBlank()) {
            Text(rep.email, style = MelreDorType.caption, color = MelreDorPalette.muted)
        }
    }
}

/**
 * Opt-in is needed for FlowRow. The form only builds requests; the caller sends them and decides
 * when the form closes.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun RepresentativeForm(
    onCancel: () -> Unit,
    onSubmit: (RepresentativeCreateRequest) -> Unit,
) {
    // rememberSaveable keeps the typed values across configuration changes while the form is on
    // screen.
    var fullName by rememberSaveable { mutableStateOf("") }
    // PARENT is preselected, so a relation is chosen even if the user never opens the picker.
    var relation by rememberSaveable { mutableStateOf(RepresentativeRelation.PARENT) }
    var mobile by rememberSaveable { mutableStateOf("") }
    var nationality by rememberSaveable { mutableStateOf("") }
    var addressStreet by rememberSaveable { mutableStateOf("") }
    var addressCity by rememberSaveable { mutableStateOf("") }
    var addressCountry by rememberSaveable { mutableStateOf("") }
    // When true, the address fields are disabled and the request carries the flag, so the
    // nominee's address is used in place of typed fields.
    var useNomineeAddress by rememberSaveable { mutableStateOf(false) }

    Column(
        verticalArrangement = Arrangement.spacedBy(MelreDorSpace.s),
        modifier =
            Modifier
                .fillMaxWidth()
                .melreDorBorder(shape = MelreDorRadius.medium)
                .background(MelreDorPalette.panel, shape = MelreDorRadius.medium)
                .padding(MelreDorSpace.m),
    ) {
        Text(
            stringResource(R.string.nominee_guardian_add),
            style = MelreDorType.title,
        )
        MelreDorTextField(
            value = fullName,
            onValueChange = { fullName = it },
            label = stringResource(R.string.nominee_guardian_full_name),
            required = true,
        )
        // Relation picker limited to the RepresentativeRelation values.
        var relationMenu by remember { mutableStateOf(false) }
        Text(
            stringResource(R.string.nominee_guardian_relation),
            style = MaterialTheme.typography.labelMedium,
            color = MelreDorPalette.muted,
        )
        // Shows the current relation and opens the dropdown. The outlined colors make it look like
        // a field rather than an action.
        Button(
            onClick = { relationMenu = true },
            modifier = Modifier.fillMaxWidth(),
            colors = ButtonDefaults.outlinedButtonColors(),
            shape = MelreDorRadius.large,
        ) {
            Text(relation.label)
        }
        // Closing by a tap outside only hides the menu and leaves the relation unchanged.
        DropdownMenu(
            expanded = relationMenu,
            onDismissRequest = { relationMenu = false },
        ) {
            // Lists every relation value in declaration order; picking one stores it and closes
            // the menu.
            for (option in RepresentativeRelation.entries) {
                DropdownMenuItem(
                    text = { Text(option.label) },
                    onClick = {
                        relation = option
                        relationMenu = false
                    },
                )
            }
        }
        // Phone keyboard, with Next moving focus on to the nationality field.
        MelreDorTextField(
            value = mobile,
            onValueChange = { mobile = it },
            label = stringResource(R.string.nominee_guardian_mobile),
            required = true,
            keyboardOptions =
                KeyboardOptions(
                    keyboardType = KeyboardType.Phone,
                    imeAction = ImeAction.Next,
                ),
        )
        MelreDorTextField(
            value = nationality,
            onValueChange = { nationality = it },
            label = stringResource(R.string.nominee_guardian_nationality),
            required = true,
        )
        // The label reflects the current choice: one text while copying the nominee's address,
        // another while offering to copy it.
        MelreDorButton(
            label =
                if (useNomineeAddress) {
                    stringResource(R.string.nominee_address_copied_from_nominee)
                } else {
                    stringResource(R.string.nominee_address_same_as_nominee)
                },
            onClick = {
                useNomineeAddress = !useNomineeAddress
                if (!useNomineeAddress) {
                    // Turning copying off clears the fields, so earlier input does not come back.
                    // Turning it on leaves typed values in place but disabled, and they are still
                    // trimmed into the request.
                    addressStreet = ""
                    addressCity = ""
                    addressCountry = ""
                }
            },
            variant = MelreDorButtonVariant.Ghost,
        )
        // Street, city and country are marked required but disabled while copying;
        // canCreateRepresentative decides how the flag relaxes them.
        MelreDorTextField(
            value = addressStreet,
            onValueChange = { addressStreet = it },
            label = stringResource(R.string.nominee_field_address_street),
            required = true,
            enabled = !useNomineeAddress,
        )
        MelreDorTextField(
            value = addressCity,
            onValueChange = { addressCity = it },
            label = stringResource(R.string.nominee_field_address_city),
            required = true,
            enabled = !useNomineeAddress,
        )
        MelreDorTextField(
            value = addressCountry,
            onValueChange = { addressCountry = it },
            label = stringResource(R.string.nominee_field_address_country),
            required = true,
            enabled = !useNomineeAddress,
        )
        // FlowRow moves the buttons onto a new line when they do not fit side by side.
        FlowRow(
            horizontalArrangement = Arrangement.spacedBy(MelreDorSpace.xs),
            verticalArrangement = Arrangement.spacedBy(MelreDorSpace.xs),
        ) {
            // Calls the caller's onCancel, which closes the form and so discards these fields.
            MelreDorButton(
                label = stringResource(R.string.action_cancel),
                onClick = onCancel,
                variant = MelreDorButtonVariant.Ghost,
            )
            // Values are trimmed, and blank address parts become null. The enabled check builds
            // the same request, address fields included.
            MelreDorButton(
                label = stringResource(R.string.nominee_guardian_add),
                onClick = {
                    onSubmit(
                        RepresentativeCreateRequest(
                            fullName = fullName.trim(),
                            relation = relation,
                            mobilePhone = mobile.trim(),
                            nationality = nationality.trim(),
                            useNomineeAddress = useNomineeAddress,
                            addressStreet = addressStreet.trim().ifBlank { null },
                            addressCity = addressCity.trim().ifBlank { null },
                            addressCountry = addressCountry.trim().ifBlank { null },
                        ),
                    )
                },
                variant = MelreDorButtonVariant.Primary,
                enabled =
                    NomineeValidation.canCreateRepresentative(
                        RepresentativeCreateRequest(
                            fullName = fullName.trim(),
                            relation = relation,
                            mobilePhone = mobile.trim(),
                            nationality = nationality.trim(),
                            useNomineeAddress = useNomineeAddress,
                            addressStreet = addressStreet.trim().ifBlank { null },
                            addressCity = addressCity.trim().ifBlank { null },
                            addressCountry = addressCountry.trim().ifBlank { null },
                        ),
                    ),
            )
        }
    }
}
