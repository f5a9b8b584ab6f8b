/*
 * Runs a step-by-step setup wizard. An effect keyed by a reload counter resolves a readiness
 * result on the IO dispatcher, using the score function and a probe built over the repositories. A
 * view model is then built from the plan for that result, and it pushes OnboardingUiState values
 * back into local state through its onState callback. The composable maps the error, the view
 * model and the pushed state to Error, Content or Loading for the scaffold. Retry bumps the
 * counter, which clears all three holders and runs resolution again, while step actions go through
 * the view model.
 */
package com.melredor.android.ui.onboarding

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.res.stringResource
import com.melredor.android.R
import com.melredor.android.feature.audit.AuditRepository
import com.melredor.android.feature.consent.ConsentRepository
import com.melredor.android.feature.documents.DocumentsRepository
import com.melredor.android.feature.executor.ExecutorRepository
import com.melredor.android.feature.lifecheck.LifeCheckRepository
import com.melredor.android.feature.nominees.NomineesRepository
import com.melredor.android.feature.onboarding.OnboardingPlanner
import com.melredor.android.feature.onboarding.OnboardingSeenStore
import com.melredor.android.feature.onboarding.OnboardingStepKey
import com.melredor.android.feature.onboarding.OnboardingUiState
import com.melredor.android.feature.onboarding.OnboardingViewModel
import com.melredor.android.feature.profile.ProfileRepository
import com.melredor.android.feature.readiness.ReadinessRepository
import com.melredor.android.feature.readiness.ReadinessResolver
import com.melredor.android.feature.readiness.ReadinessResult
import com.melredor.android.feature.recovery.RecoveryRepository
import com.melredor.android.feature.rules.RulesRepository
import com.melredor.android.feature.vault.VaultRepository
import com.melredor.android.ui.design.MelreDorActionBar
import com.melredor.android.ui.design.MelreDorBlockColumn
import com.melredor.android.ui.design.MelreDorButton
import com.melredor.android.ui.design.MelreDorButtonVariant
import com.melredor.android.ui.design.MelreDorHeroCard
import com.melredor.android.ui.design.MelreDorNote
import com.melredor.android.ui.design.MelreDorScreenScaffold
import com.melredor.android.ui.design.MelreDorScreenState
import com.melredor.android.ui.design.MelreDorStatusBlock
import com.melredor.android.ui.design.MelreDorTone
import com.melredor.android.ui.icons.MelreDorIcon
import com.melredor.android.ui.readiness.buildProbe
import com.melredor.android.ui.theme.MelreDorTheme
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Stateful onboarding wizard. Computes the readiness snapshot on entry (and
 * again on every retry), plans the steps from it and walks the user through
 * the plan one step at a time.
 *
 * Each step's primary action calls back [onNavigate] with the route returned
 * by the view model. [onFinish] is invoked after the wizard is dismissed.
 * Skipping a single step or the whole wizard is one tap.
 */
@Composable
fun OnboardingScreen(
    nomineesRepository: NomineesRepository,
    vaultRepository: VaultRepository,
    documentsRepository: DocumentsRepository,
    lifeCheckRepository: LifeCheckRepository,
    executorRepository: ExecutorRepository,
    rulesRepository: RulesRepository,
    profileRepository: ProfileRepository,
    consentRepository: ConsentRepository,
    auditRepository: AuditRepository,
    recoveryRepository: RecoveryRepository,
    readinessRepository: ReadinessRepository,
    seenStore: OnboardingSeenStore,
    onNavigate: (String) -> Unit,
    onFinish: () -> Unit,
) {
    // Stays null until resolution succeeds. It is the key of the remember that builds the view
    // model, so each new result yields a fresh view model with its own plan.
    var readiness by remember { mutableStateOf<ReadinessResult?>(null) }
    // Written only by the view model's onState callback, so null means no state has been pushed
    // yet.
    var uiState by remember { mutableStateOf<OnboardingUiState?>(null) }
    // Reload counter used as the LaunchedEffect key. Starting at 0 runs the bootstrap once on
    // entry, and each increment from either Retry path cancels and restarts it.
    var reload by remember { mutableStateOf(0) }
    // A bootstrap failure opens the screen in an error state with Retry
    // instead of the empty/unavailable wizard.
    var bootstrapError by remember { mutableStateOf<String?>(null) }

    // Clearing all three holders first makes a retry show Loading instead of stale content or a
    // stale error. Nulling readiness also drops the old view model through the remember key below.
    LaunchedEffect(reload) {
        readiness = null
        uiState = null
        bootstrapError = null
        withContext(Dispatchers.IO) {
            // Any throw from resolve or buildProbe becomes bootstrapError. When the exception has
            // no message, its simple class name is shown instead, e.g. a bare
            // IllegalStateException shows "IllegalStateException".
            runCatching {
                ReadinessResolver.resolve(
                    readinessRepository::score,
                    buildProbe(
                        nomineesRepository = nomineesRepository,
                        vaultRepository = vaultRepository,
                        documentsRepository = documentsRepository,
                        lifeCheckRepository = lifeCheckRepository,
                        executorRepository = executorRepository,
                        rulesRepository = rulesRepository,
                        profileRepository = profileRepository,
                        consentRepository = consentRepository,
                        auditRepository = auditRepository,
                        recoveryRepository = recoveryRepository,
                    ),
                ).result
            }.onSuccess { readiness = it }
                .onFailure { bootstrapError = it.message ?: it.javaClass.simpleName }
        }
    }

    // A null readiness gives a null vm, which keeps the screen on Loading. A non-null result
    // builds one view model whose plan comes from OnboardingPlanner.plan(result).
    val vm = remember(readiness) {
        readiness?.let { result ->
            OnboardingViewModel(
                plan = OnboardingPlanner.plan(result),
                markSeen = { seenStore.markSeen() },
                onState = { uiState = it },
            )
        }
    }
    // Copied into a local val so the when below can smart-cast it. current is non-null only for a
    // Step, and it alone gates the bottom action bar.
    val state = uiState
    val current = state as? OnboardingUiState.Step

    MelreDorTheme {
        val subtitle = stringResource(R.string.onboarding_subtitle)
        val title = stringResource(R.string.onboarding_title)

        // The error state takes precedence over content and loading.
        val error = bootstrapError
        // Content needs both a view model and its first pushed state. A view model that has not
        // yet reported through onState still shows Loading.
        val screenState = when {
            // Checked first, so a failed bootstrap wins even if a view model or state happens to
            // exist.
            error != null -> MelreDorScreenState.Error(
                title = stringResource(R.string.onboarding_bootstrap_error_title),
                body = error,
                retryLabel = stringResource(R.string.action_retry),
            )
            vm != null && state != null -> MelreDorScreenState.Content
            else -> MelreDorScreenState.Loading
        }
        // onRetry is the Error state's way back. It bumps reload exactly as the Unavailable
        // state's Retry button does.
        MelreDorScreenScaffold(
            title = title,
            subtitle = subtitle,
            state = screenState,
            onRetry = { reload += 1 },
            bottomBar = if (vm != null && current != null) {
                {
                    // beginCurrent may return null, in which case nothing navigates. Otherwise the
                    // returned route is passed to onNavigate and the screen stays as it is until
                    // the view model pushes a new state.
                    MelreDorActionBar(
                        primaryLabel = stringResource(R.string.onboarding_begin),
                        onPrimary = {
                            vm.beginCurrent()?.let { onNavigate(it) }
                        },
                        secondaryLabel = stringResource(R.string.onboarding_skip_step),
                        onSecondary = { vm.skip() },
                    )
                }
            } else {
                // Completed and Unavailable get no bottom bar, so their actions live in the body
                // instead.
                null
            },
        ) {
            // Mirrors the Content condition, so the body draws nothing while either the view model
            // or its first pushed state is missing.
            if (vm != null && state != null) {
                // For a Step, progress is position over total as floats, e.g. step 2 of 5 gives
                // 0.4. The same formatted progress string serves as both label and progressLabel.
                // Any other OnboardingUiState subtype falls to the empty else branch.
                when (state) {
                    is OnboardingUiState.Step -> MelreDorBlockColumn {
                        // Progress + step body read as one hero card so the
                        // progress bar and step copy stay grouped.
                        MelreDorHeroCard(
                            label = stringResource(
                                R.string.onboarding_step_progress,
                                state.position,
                                state.total,
                            ),
                            value = stringResource(state.step.key.titleRes()),
                            subtitle = stringResource(state.step.key.bodyRes()),
                            progress = state.position.toFloat() / state.total.toFloat(),
                            progressLabel = stringResource(
                                R.string.onboarding_step_progress,
                                state.position,
                                state.total,
                            ),
                        )
                        // Reuses the scaffold's subtitle string as a blue note under the hero
                        // card.
                        MelreDorNote(
                            body = stringResource(R.string.onboarding_subtitle),
                            tone = MelreDorTone.Blue,
                        )
                        // Skip-all calls dismiss on the view model before onFinish, so the
                        // dismissal is issued before leaving. The Completed and Unavailable
                        // buttons use the same pair in the same order.
                        MelreDorButton(
                            label = stringResource(R.string.onboarding_skip_all),
                            onClick = {
                                vm.dismiss()
                                onFinish()
                            },
                            variant = MelreDorButtonVariant.Ghost,
                        )
                    }
                    is OnboardingUiState.Completed -> MelreDorBlockColumn {
                        // Shown once the view model reports the plan as Completed.
                        MelreDorStatusBlock(
                            title = stringResource(R.string.onboarding_done_title),
                            body = stringResource(R.string.onboarding_done_body),
                            icon = MelreDorIcon.SHIELD_CHECK,
                            tone = MelreDorTone.Green,
                        )
                        // Leaving from the finished state also dismisses through the view model
                        // first.
                        MelreDorButton(
                            label = stringResource(R.string.onboarding_go_dashboard),
                            onClick = {
                                vm.dismiss()
                                onFinish()
                            },
                        )
                    }
                    is OnboardingUiState.Unavailable -> MelreDorBlockColumn {
                        // Shown when the view model reports Unavailable, and offers either a fresh
                        // bootstrap or leaving the wizard.
                        MelreDorStatusBlock(
                            title = stringResource(R.string.onboarding_unavailable_title),
                            body = stringResource(R.string.onboarding_unavailable_body),
                            icon = MelreDorIcon.ALERT,
                            tone = MelreDorTone.Red,
                        )
                        // Retries through reload rather than through the view model. This
                        // recomputes readiness and the plan, and a new view model replaces the
                        // current one.
                        MelreDorButton(
                            label = stringResource(R.string.action_retry),
                            onClick = { reload += 1 },
                        )
                        MelreDorButton(
                            label = stringResource(R.string.onboarding_skip_all),
                            onClick = {
                                vm.dismiss()
                                onFinish()
                            },
                            variant = MelreDorButtonVariant.Ghost,
                        )
                    }
                    else -> {}
                }
            }
        }
    }
}

/**
 * Maps each step key to its title resource. Because the when is an expression with no else branch,
 * a new OnboardingStepKey entry will not compile until it is added here and in bodyRes.
 */
private fun OnboardingStepKey.titleRes(): Int = when (this) {
    OnboardingStepKey.NOMINEE -> R.string.onboarding_step_nominee_title
    OnboardingStepKey.ASSET -> R.string.onboarding_step_asset_title
    OnboardingStepKey.EXECUTOR -> R.string.onboarding_step_executor_title
    OnboardingStepKey.RECOVERY -> R.string.onboarding_step_recovery_title
    OnboardingStepKey.INACTIVITY_RULE -> R.string.onboarding_step_rule_title
}

/**
 * Body text counterpart of titleRes, keyed identically. INACTIVITY_RULE maps to the rule-named
 * resources.
 */
private fun OnboardingStepKey.bodyRes(): Int = when (this) {
    OnboardingStepKey.NOMINEE -> R.string.onboarding_step_nominee_body
    OnboardingStepKey.ASSET -> R.string.onboarding_step_asset_body
    OnboardingStepKey.EXECUTOR -> R.string.onboarding_step_executor_body
    OnboardingStepKey.RECOVERY -> R.string.onboarding_step_recovery_body
    OnboardingStepKey.INACTIVITY_RULE -> R.string.onboarding_step_rule_body
}
