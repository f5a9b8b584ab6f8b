/*
 * Builds the estate report screen by adapting six repositories into one probe and pairing it with
 * a label decryptor that depends on the vault key. Loading, error, export and status flags live in
 * remembered MutableState holders, which are passed to loadReport, exportCsv and
 * EstateReportBlocks so those can update them. A LaunchedEffect starts the first load. The
 * scaffold state is chosen from the report and the error. CSV export is a two-step hand-off: the
 * button stores the CSV in pendingCsv and opens the document picker, and the picker callback takes
 * the CSV and writes it.
 */
package com.melredor.android.ui.estatereport

import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.core.crypto.BankAccountCrypto
import com.melredor.android.core.network.ApiResult
import com.melredor.android.feature.bankaccounts.BankAccountsRepository
import com.melredor.android.feature.credentials.CredentialsRepository
import com.melredor.android.feature.crypto.CryptoAssetsRepository
import com.melredor.android.feature.estatereport.EstateReport
import com.melredor.android.feature.estatereport.EstateReportCsv
import com.melredor.android.feature.estatereport.EstateReportEngine
import com.melredor.android.feature.estatereport.EstateReportProbe
import com.melredor.android.feature.estatereport.EstateSourceItem
import com.melredor.android.feature.estatereport.EstateVault
import com.melredor.android.feature.estatereport.LabelDecryptor
import com.melredor.android.feature.insurance.InsurancePoliciesRepository
import com.melredor.android.feature.medical.MedicalRecordsRepository
import com.melredor.android.feature.property.PropertyRepository
import com.melredor.android.ui.design.MelreDorActionBar
import com.melredor.android.ui.design.MelreDorBlockColumn
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorScreenScaffold
import com.melredor.android.ui.design.MelreDorScreenState
import com.melredor.android.ui.design.MelreDorSectionTitle
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon
import com.melredor.android.ui.vault.rememberVaultDek
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Composable
fun EstateReportScreen(
    bankAccountsRepository: BankAccountsRepository,
    credentialsRepository: CredentialsRepository,
    propertyRepository: PropertyRepository,
    medicalRecordsRepository: MedicalRecordsRepository,
    insurancePoliciesRepository: InsurancePoliciesRepository,
    cryptoAssetsRepository: CryptoAssetsRepository,
    onOpenEstateCosts: ((Int) -> Unit)? = null,
) {
    val scope = rememberCoroutineScope()
    val context = LocalContext.current
    // The key can be null; the decryptor below then returns null for every label.
    val dek = rememberVaultDek()
    // Without a key, or when decryption fails, labels come back as null.
    val decryptor = remember(dek) {
        LabelDecryptor { encrypted, category ->
            dek?.let { runCatching { BankAccountCrypto.decryptField(encrypted, it, category) }.getOrNull() }
        }
    }
    // Remembered on the six repositories, so the same probe object is reused across recompositions
    // until one of those instances changes.
    val probe =
        remember(
            bankAccountsRepository, credentialsRepository, propertyRepository,
            medicalRecordsRepository, insurancePoliciesRepository, cryptoAssetsRepository,
        ) {
            estateReportProbe(
                bankAccountsRepository, credentialsRepository, propertyRepository,
                medicalRecordsRepository, insurancePoliciesRepository, cryptoAssetsRepository,
            )
        }

    // The holders themselves are kept, not only delegated values, so that code outside this
    // composable can write to the same state that the delegates below read.
    val reportState = remember { mutableStateOf<EstateReport?>(null) }
    var report by reportState
    val loadingState = remember { mutableStateOf(false) }
    val loadErrorState = remember { mutableStateOf<String?>(null) }
    val loadError by loadErrorState
    val exportingState = remember { mutableStateOf(false) }
    val exporting by exportingState
    val exportStatusState = remember { mutableStateOf<String?>(null) }
    // Connects the export click to the picker result, which arrives later in a separate callback.
    var pendingCsv by remember { mutableStateOf<String?>(null) }

    // Resolved here because stringResource is composable and cannot be called from the launcher
    // callback or a coroutine.
    val reportLabel = stringResource(R.string.estate_report_title)
    val exportedTemplate = stringResource(R.string.estate_report_exported)
    val exportFailed = stringResource(R.string.estate_report_export_failed)
    val exportCsvLabel = stringResource(R.string.estate_report_export)

        val saveCsv =
        rememberLauncherForActivityResult(ActivityResultContracts.CreateDocument("text/csv")) { uri: Uri? ->
            val csv = pendingCsv
            // Cleared before the uri check, so a cancelled picker (null uri) leaves no stale CSV
            // behind for a later export.
            pendingCsv = null
            if (uri != null && csv != null) {
                scope.launch { exportCsv(uri, context, csv, exportingState, exportStatusState, exportedTemplate, exportFailed) }
            }
        }

    // Each call starts a new coroutine in the composition's scope, so those coroutines are
    // cancelled when the screen leaves composition; overlapping calls are not deduplicated.
    fun refresh() {
        scope.launch { loadReport(loadingState, loadErrorState, reportState, probe, decryptor) }
    }

    // Keyed on the decryptor, so the report is built when the screen enters composition and again
    // whenever the key changes, not on every recomposition.
    LaunchedEffect(decryptor) { refresh() }

    // Copied into a local val so the null checks below can smart-cast it, which the delegated
    // property does not allow.
    val current = report

    MelreDorScreenScaffold(
        title = reportLabel,
        eyebrow = stringResource(R.string.estate_report_subtitle),
        subtitle = "One file, everything. The court and the banks ask for the same documents.",
        state = when {
            // A non-null report takes precedence, so content shows even when loadError is also
            // set. Loading is shown when both are null, as in the initial state.
            current != null -> MelreDorScreenState.Content
            // orEmpty is needed because the delegated loadError cannot be smart-cast after the
            // null check.
            loadError != null -> MelreDorScreenState.Error(reportLabel, loadError.orEmpty(), stringResource(R.string.action_retry))
            else -> MelreDorScreenState.Loading
        },
        onRetry = { refresh() },
        bottomBar = {
            val previous = current
            MelreDorActionBar(
                primaryLabel = exportCsvLabel,
                onPrimary = {
                    if (previous != null) {
                        // The CSV is built from the report at click time and stored before the
                        // launch, because the picker callback reads pendingCsv only after the user
                        // chooses a file.
                        pendingCsv = EstateReportCsv.toCsv(previous)
                        // The file name passed here is only a suggestion; the picker callback
                        // receives the uri of the file the user actually chose.
                        saveCsv.launch(EstateReportExporter.FILENAME)
                    }
                },
                primaryEnabled = !exporting && (previous?.totalItems ?: 0) > 0,
                primaryLoading = exporting,
                secondaryLabel = "Refresh report",
                onSecondary = { refresh() },
            )
        },
    ) {
        // The content lambda takes its own local copy of current so the smart cast applies inside
        // this scope.
        val previous = current
        if (previous != null) {
            MelreDorBlockColumn {
                // with(...) brings the Content member into scope; exportStatusState is passed so
                // the blocks can read the status set by exportCsv.
                with(EstateReportBlocks(previous, dek, onOpenEstateCosts, exportStatusState)) { Content() }
            }
            // One title and one block column are drawn per section, in the order of
            // previous.sections.
            for (section in previous.sections) {
                MelreDorSectionTitle(title = section.vault.displayLabel)
                MelreDorBlockColumn { SectionBlockContent(section) }
            }
        }
    }
}

@Composable
fun EstateCostsScreen(recordCount: Int) {
    MelreDorScreenScaffold(
        title = "Estate costs",
        eyebrow = "For your executor",
        subtitle = "What it typically costs to settle an estate — and how much of that a will removes.",
    ) {
        MelreDorNote(
            body = "Every estate is different, so MelreDor does not put a figure on yours. What is well established is which costs a valid will reduces, and by how much in relative terms.",
            title = "Why there's no number here",
            tone = MelreDorTone.Blue,
        )
        MelreDorSectionTitle(title = "Where the money goes")
        // recordCount is only passed on to EstateCostsContent; this screen shows no figure of its
        // own.
        MelreDorBlockColumn { with(EstateCostsContent(recordCount)) { Content() } }
    }
}

/**
 * The when has no else branch, so it must cover every EstateVault value, and a new value needs an
 * icon here before this compiles.
 */
internal fun vaultIcon(vault: EstateVault): MelreDorIcon =
    when (vault) {
        EstateVault.BANKING -> MelreDorIcon.BANK
        EstateVault.CREDENTIALS -> MelreDorIcon.KEY
        EstateVault.PROPERTY -> MelreDorIcon.BUILDING
        EstateVault.MEDICAL -> MelreDorIcon.HEART
        EstateVault.INSURANCE -> MelreDorIcon.UMBRELLA
        EstateVault.CRYPTO -> MelreDorIcon.WALLET
    }

/**
 * Each vault is answered by calling list() on its repository directly, on whatever thread calls
 * items().
 */
private fun estateReportProbe(
    bank: BankAccountsRepository,
    credentials: CredentialsRepository,
    property: PropertyRepository,
    medical: MedicalRecordsRepository,
    insurance: InsurancePoliciesRepository,
    crypto: CryptoAssetsRepository,
): EstateReportProbe =
    object : EstateReportProbe {
        override fun items(vault: EstateVault): ApiResult<List<EstateSourceItem>> = when (vault) {
            // Each item is wrapped by the mapper for its vault; a failed list is passed through by
            // mapItems without any mapping.
            EstateVault.BANKING -> bank.list().mapItems { BankAccountSourceMapper(it) }
            EstateVault.CREDENTIALS -> credentials.list().mapItems { CredentialSourceMapper(it) }
            EstateVault.PROPERTY -> property.list().mapItems { PropertySourceMapper(it) }
            EstateVault.MEDICAL -> medical.list().mapItems { MedicalRecordSourceMapper(it) }
            EstateVault.INSURANCE -> insurance.list().mapItems { InsuranceSourceMapper(it) }
            EstateVault.CRYPTO -> crypto.list().mapItems { CryptoAssetSourceMapper(it) }
        }
    }

/**
 * A Success has each element transformed, and an empty list stays empty. A Failure is returned
 * unchanged, so transform never runs and the error is kept.
 */
private fun <T> ApiResult<List<T>>.mapItems(transform: (T) -> EstateSourceItem): ApiResult<List<EstateSourceItem>> =
    when (this) {
        is ApiResult.Success -> ApiResult.Success(value.map(transform))
        is ApiResult.Failure -> this
    }
