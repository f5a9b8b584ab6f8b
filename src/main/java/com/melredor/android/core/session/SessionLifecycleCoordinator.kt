/*
 * Turns app-gate effects into session-store, encrypted-persistence, vault-key and secret-wipe
 * operations, and builds a hydrated gate snapshot from which sessions can be read. Both
 * applyDecision and applyTransition pass their effects to applyEffects. That method wraps each
 * operation in runCatching, so a failure becomes an entry in the report instead of an exception,
 * and later effects still run. When both token-clearing effects are requested, they merge into one
 * clearAll call, and the rest run in enum declaration order. The owner subject is read before any
 * clearing, so the secrets wiper can still receive it after the owner tokens are gone.
 */
package com.melredor.android.core.session

import com.melredor.android.core.appgate.AppGateDecision
import com.melredor.android.core.appgate.AppGateEffect
import com.melredor.android.core.appgate.AppGateEntryPoint
import com.melredor.android.core.appgate.AppGateTransition
import com.melredor.android.core.appgate.MelreDorAppGateSnapshot
import com.melredor.android.core.appgate.OwnerGateState
import com.melredor.android.core.appgate.PortalGateState
import com.melredor.android.core.appgate.SubscriptionGateState
import com.melredor.android.core.crypto.VaultKeyClearer
import com.melredor.android.core.crypto.VaultMasterKeyProvider

/**
 * With the defaults, the persistence gate is in-memory, the VaultMasterKeyProvider object clears
 * the key, and the wiper does nothing, so only the session store must be supplied.
 */
class SessionLifecycleCoordinator(
    private val sessionStore: SessionStore,
    private val encryptedPersistenceGate: EncryptedPersistenceGate = InMemoryEncryptedPersistenceGate(),
    private val vaultKeyClearer: VaultKeyClearer = VaultMasterKeyProvider,
    private val localOwnerSecretsWiper: (String?) -> Unit = {},
) {
    // isHydrated is always true here. A session counts as present only if it
    // reads back non-null without throwing.
    fun hydratedSnapshot(
        entryPoint: AppGateEntryPoint = AppGateEntryPoint.Owner,
        owner: OwnerGateState = OwnerGateState(),
        portal: PortalGateState = PortalGateState(),
        subscription: SubscriptionGateState = SubscriptionGateState.NotChecked,
    ): MelreDorAppGateSnapshot =
        MelreDorAppGateSnapshot(
            entryPoint = entryPoint,
            isHydrated = true,
            owner = owner.copy(isAuthenticated = hasReadableSession(SessionKind.Owner)),
            portal = portal.copy(isAuthenticated = hasReadableSession(SessionKind.Portal)),
            subscription = subscription,
        )

    fun applyDecision(decision: AppGateDecision): SessionLifecycleReport =
        applyEffects(decision.effects)

    fun applyTransition(transition: AppGateTransition): SessionLifecycleReport =
        applyEffects(transition.effects)

    fun applyEffects(effects: Set<AppGateEffect>): SessionLifecycleReport {
        if (effects.isEmpty()) return SessionLifecycleReport(emptyList())

        // A mutable copy lets the merged clear drop the two token effects without changing the
        // caller's set.
        val remainingEffects = effects.toMutableSet()
        val results = mutableListOf<SessionLifecycleEffectResult>()
        // This is read before the clearing below, because clearing the owner session first would
        // leave no token to take the subject from. It is null when no wipe is requested or when
        // the read fails.
        val ownerSubject = if (AppGateEffect.WipeLocalOwnerSecrets in effects) currentOwnerSubject() else null

        // Example: the set {ClearOwnerTokens, ClearPortalTokens, SuspendEncryptedPersistence}
        // gives three results from two operations. One clearAll covers both token effects, then
        // suspend runs.
        if (
            AppGateEffect.ClearOwnerTokens in remainingEffects &&
            AppGateEffect.ClearPortalTokens in remainingEffects
        ) {
            results += applyClearAllBearerSessions()
            remainingEffects -= AppGateEffect.ClearOwnerTokens
            remainingEffects -= AppGateEffect.ClearPortalTokens
        }

        // Iterating the enum entries instead of the set fixes the execution order to declaration
        // order, whatever order the set iterates in.
        AppGateEffect.entries
            .filter { it in remainingEffects }
            .forEach { effect -> results += applyEffect(effect, ownerSubject) }

        return SessionLifecycleReport(results)
    }

    // A read that throws counts as no session, so a store error marks that side unauthenticated
    // instead of failing the snapshot.
    private fun hasReadableSession(kind: SessionKind): Boolean =
        runCatching { sessionStore.read(kind) != null }.getOrDefault(false)

    // clearAll runs once and its single outcome is reported for both token effects, so one failure
    // marks both as Failed.
    private fun applyClearAllBearerSessions(): List<SessionLifecycleEffectResult> {
        val result = runCatching { sessionStore.clearAll() }
        return listOf(AppGateEffect.ClearOwnerTokens, AppGateEffect.ClearPortalTokens).map { effect ->
            result.fold(
                onSuccess = { applied(effect, "Cleared all local owner and portal bearer sessions.") },
                onFailure = { failed(effect, "Clear all local bearer sessions", it) },
            )
        }
    }

    // Null if there is no owner session, no access token, or if either the read or
    // OwnerToken.subject throws.
    private fun currentOwnerSubject(): String? =
        runCatching {
            sessionStore.read(SessionKind.Owner)?.accessToken?.let(OwnerToken::subject)
        }.getOrNull()

    private fun applyEffect(
        effect: AppGateEffect,
        ownerSubject: String?,
    ): SessionLifecycleEffectResult =
        when (effect) {
            AppGateEffect.ClearOwnerTokens ->
                runSessionEffect(effect, "Cleared the local owner bearer session.") {
                    sessionStore.clear(SessionKind.Owner)
                }
            AppGateEffect.ClearPortalTokens ->
                runSessionEffect(effect, "Cleared the local portal bearer session.") {
                    sessionStore.clear(SessionKind.Portal)
                }
            // Suspend runs before the key clear. If suspend throws, the key clear is skipped and
            // the effect is reported as Failed.
            AppGateEffect.SuspendEncryptedPersistence ->
                runSessionEffect(effect, "Suspended encrypted persistence access and wiped the in-memory vault key.") {
                    encryptedPersistenceGate.suspend()
                    vaultKeyClearer.clear()
                }
            AppGateEffect.ResumeEncryptedPersistence ->
                runSessionEffect(effect, "Resumed encrypted persistence access.") {
                    encryptedPersistenceGate.resume()
                }
            // ownerSubject may be null, and the wiper receives it unchanged.
            AppGateEffect.WipeLocalOwnerSecrets ->
                runSessionEffect(effect, "Destroyed the owner's persisted local key material.") {
                    localOwnerSecretsWiper(ownerSubject)
                }
        }

    // Any Throwable from action, Errors included, becomes a Failed result instead of propagating.
    private fun runSessionEffect(
        effect: AppGateEffect,
        successDetail: String,
        action: () -> Unit,
    ): SessionLifecycleEffectResult =
        runCatching(action).fold(
            onSuccess = { applied(effect, successDetail) },
            onFailure = { failed(effect, "Apply $effect", it) },
        )

    private fun applied(effect: AppGateEffect, detail: String): SessionLifecycleEffectResult =
        SessionLifecycleEffectResult(effect, SessionLifecycleEffectStatus.Applied, detail)

    // The detail records only the exception's simple class name, not its message.
    private fun failed(
        effect: AppGateEffect,
        operation: String,
        throwable: Throwable,
    ): SessionLifecycleEffectResult =
        SessionLifecycleEffectResult(
            effect = effect,
            status = SessionLifecycleEffectStatus.Failed,
            detail = "$operation failed with ${throwable.javaClass.simpleName}; cleanup was not reported as complete.",
        )
}
