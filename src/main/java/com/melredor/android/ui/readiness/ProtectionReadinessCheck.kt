/*
 * Gathers state from ten repositories into one probe, scores it through ReadinessResolver, and
 * reports the outcome only through the three setter callbacks rather than a return value. The
 * callbacks fire in a fixed order: readiness result, then the local flag, then protection
 * confidence, so a caller sees readiness settle before protection arrives.
 */
package com.melredor.android.ui.readiness

import com.melredor.android.feature.audit.AuditRepository
import com.melredor.android.feature.consent.ConsentRepository
import com.melredor.android.feature.documents.DocumentsRepository
import com.melredor.android.feature.executor.ExecutorRepository
import com.melredor.android.feature.lifecheck.LifeCheckRepository
import com.melredor.android.feature.nominees.NomineesRepository
import com.melredor.android.feature.profile.ProfileRepository
import com.melredor.android.feature.readiness.ProtectionConfidence
import com.melredor.android.feature.readiness.ProtectionEngine
import com.melredor.android.feature.readiness.ReadinessRepository
import com.melredor.android.feature.readiness.ReadinessResolver
import com.melredor.android.feature.readiness.ReadinessResult
import com.melredor.android.feature.recovery.RecoveryRepository
import com.melredor.android.feature.rules.RulesRepository
import com.melredor.android.feature.vault.VaultRepository

/**
 * Runs one read-only sweep that feeds both engines.
 *
 * The probe is built once; the readiness score is resolved against it and
 * the [ProtectionEngine] evaluates the same probe, so both outputs come from
 * the same data.
 */
internal fun checkReadiness(
    nominees: NomineesRepository,
    vault: VaultRepository,
    documents: DocumentsRepository,
    lifeChecks: LifeCheckRepository,
    executor: ExecutorRepository,
    rules: RulesRepository,
    profile: ProfileRepository,
    consent: ConsentRepository,
    audit: AuditRepository,
    recovery: RecoveryRepository,
    repository: ReadinessRepository,
    setReadiness: (ReadinessResult) -> Unit,
    setLocal: (Boolean) -> Unit,
    setProtection: (ProtectionConfidence?) -> Unit,
) {
    val probe = buildProbe(
        nomineesRepository = nominees,
        vaultRepository = vault,
        documentsRepository = documents,
        lifeCheckRepository = lifeChecks,
        executorRepository = executor,
        rulesRepository = rules,
        profileRepository = profile,
        consentRepository = consent,
        auditRepository = audit,
        recoveryRepository = recovery,
    )

    // The score is passed as a function reference rather than a computed value, so
    // ReadinessResolver decides whether and when ReadinessRepository.score runs; the resolved
    // value carries both the result and a local flag.
    val readiness = ReadinessResolver.resolve(
        score = repository::score,
        probe = probe,
    )
    setReadiness(readiness.result)
    setLocal(readiness.local)

    // The protection engine reads the same probe after both readiness setters have run, and
    // setProtection accepts null, so its receiver must handle a missing confidence.
    setProtection(ProtectionEngine.evaluate(probe))
}
