/*
 * Builds the action area of the nominee dashboard: a card of navigation rows to portal sections,
 * followed by up to two verification buttons chosen from the dashboard's inheritance status. The
 * caller supplies every navigation callback, the route-availability check and the shared Compose
 * state holders, so the class keeps no state of its own. Starting verification runs the request on
 * the IO dispatcher. It then writes back a status message, a refreshed dashboard result on
 * success, and the busy flag that disables both buttons while a request is running.
 */
package com.melredor.android.ui.portal

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.portal.NomineeDashboardResponse
import com.melredor.android.feature.portal.PortalVerificationViewModel
import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorButtonVariant
import com.melredor.android.ui.design.MelreDorRowsCard
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * All inputs arrive as constructor parameters, and Content must be called from inside a Column
 * because it emits into that Column's ColumnScope.
 */
internal class NomineeDashboardActionsColumn(
    private val isRouteAvailable: (String) -> Boolean,
    private val onOpenClaims: () -> Unit,
    private val onOpenReleasedKeys: () -> Unit,
    private val onOpenDocumentRoom: () -> Unit,
    private val onOpenDisclosurePackage: () -> Unit,
    private val onOpenLegacy: () -> Unit,
    private val onOpenGraph: () -> Unit,
    private val onOpenPlaybooks: () -> Unit,
    private val onOpenFamilyCenter: () -> Unit,
    private val onOpenAfterLoss: () -> Unit,
    private val onOpenReleaseRequests: () -> Unit,
    private val onOpenFullPortal: () -> Unit,
    private val dashboard: NomineeDashboardResponse,
    private val verificationBusy: MutableState<Boolean>,
    private val scope: CoroutineScope,
    private val verificationViewModel: PortalVerificationViewModel,
    private val dashboardResult: MutableState<ApiResult<NomineeDashboardResponse>?>,
    private val inlineStatus: MutableState<String?>,
    private val verificationDocumentPicker: ManagedActivityResultLauncher<Array<String>, Uri?>,
) {
    @Composable
    fun ColumnScope.Content() {
        // portalRow receives each route key together with the availability check, and
        // filterNotNull removes any entry it returns as null. The card can therefore show fewer
        // than the eleven rows listed, always in this fixed order.
        val actionRows = listOf(
            portalRow("portalclaims", isRouteAvailable, stringResource(R.string.section_claims), null, MelreDorIcon.FILE, MelreDorTone.Blue, onOpenClaims),
            portalRow("releasedkeys", isRouteAvailable, stringResource(R.string.section_released_keys), null, MelreDorIcon.KEY, MelreDorTone.Gold, onOpenReleasedKeys),
            portalRow("documentroom", isRouteAvailable, stringResource(R.string.document_room_title), null, MelreDorIcon.LOCK, MelreDorTone.Purple, onOpenDocumentRoom),
            portalRow("disclosurepackage", isRouteAvailable, stringResource(R.string.section_disclosure_package), stringResource(R.string.disclosure_package_row_subtitle), MelreDorIcon.BOOK, MelreDorTone.Gold, onOpenDisclosurePackage),
            portalRow("portallegacy", isRouteAvailable, stringResource(R.string.portal_legacy_title), stringResource(R.string.portal_legacy_row_subtitle), MelreDorIcon.HEART, MelreDorTone.Gold, onOpenLegacy),
            portalRow("portalgraph", isRouteAvailable, stringResource(R.string.section_portal_graph), stringResource(R.string.portal_graph_row_subtitle), MelreDorIcon.LINK, MelreDorTone.Teal, onOpenGraph),
            portalRow("portalplaybooks", isRouteAvailable, stringResource(R.string.section_portal_playbooks), stringResource(R.string.portal_playbooks_row_subtitle), MelreDorIcon.BOOK, MelreDorTone.Blue, onOpenPlaybooks),
            portalRow("familycenter", isRouteAvailable, stringResource(R.string.family_center_title), null, MelreDorIcon.USERS, MelreDorTone.Teal, onOpenFamilyCenter),
            portalRow("afterloss", isRouteAvailable, stringResource(R.string.section_after_loss), null, MelreDorIcon.BOOK, MelreDorTone.Blue, onOpenAfterLoss),
            portalRow("portalreleaserequests", isRouteAvailable, stringResource(R.string.section_release_requests), null, MelreDorIcon.EDIT, MelreDorTone.Orange, onOpenReleaseRequests),
            portalRow("portalsurface", isRouteAvailable, stringResource(R.string.section_portal_surface), null, MelreDorIcon.USER, MelreDorTone.Gray, onOpenFullPortal),
        ).filterNotNull()
        MelreDorRowsCard(actionRows)
        // Uppercasing with Locale.ROOT makes the match case-insensitive without depending on the
        // device locale. A null status stays null and is in neither set, so no button appears. For
        // example, "in_verification" becomes IN_VERIFICATION, which allows evidence upload but not
        // starting verification.
        val status = dashboard.inheritanceStatus?.uppercase(Locale.ROOT)
        val canStartVerification = status in setOf("PENDING", "PENDING_RELEASE")
        val canUploadVerificationEvidence = status in setOf("PENDING", "PENDING_RELEASE", "IN_VERIFICATION")
        if (canStartVerification) {
            MelreDorButton(
                label = stringResource(R.string.portal_start_verification),
                onClick = {
                    scope.launch {
                        // This is set before the request so the start button shows loading and
                        // both buttons are disabled, which prevents a second concurrent start.
                        verificationBusy.value = true
                        val result = withContext(Dispatchers.IO) {
                            // The request runs on the IO dispatcher, and the code below resumes in
                            // the launching scope once it returns.
                            VerificationStarter(verificationViewModel)(this)
                        }
                        inlineStatus.value = when (result) {
                            is ApiResult.Success -> {
                                // The dashboard is reloaded only after a successful start, so the
                                // shown status and buttons reflect the new state. A failure keeps
                                // the old dashboard and shows the failure's message instead.
                                dashboardResult.value = verificationViewModel.refreshedDashboardResult()
                                "Verification started."
                            }
                            is ApiResult.Failure -> result.message
                        }
                        // The flag is cleared after either outcome, which re-enables the buttons.
                        verificationBusy.value = false
                    }
                },
                enabled = !verificationBusy.value,
                loading = verificationBusy.value,
            )
        }
        if (canUploadVerificationEvidence) {
            MelreDorButton(
                label = stringResource(R.string.portal_upload_verification_evidence),
                onClick = { verificationDocumentPicker.launch(arrayOf("application/pdf", "image/*")) },
                variant = MelreDorButtonVariant.Secondary,
                enabled = !verificationBusy.value,
            )
        }
    }
}
