package com.melredor.android.feature.onboarding

import com.melredor.android.feature.readiness.GapSeverity
import com.melredor.android.feature.readiness.ReadinessResult

/** Builds the onboarding plan from the real readiness result. */
object OnboardingPlanner {

    fun plan(readiness: ReadinessResult): OnboardingPlan {
        // Step order follows the enum declaration order. Only the first gap per route is checked,
        // so that gap alone decides critical.
        val steps = OnboardingStepKey.entries.map { key ->
            // A step is complete when readiness reports NO gap on its route.
            val gap = readiness.gaps.firstOrNull { it.route == key.route }
            OnboardingStep(
                key = key,
                route = key.route,
                complete = gap == null,
                critical = gap?.severity == GapSeverity.CRITICAL
            )
        }
        // indexOfFirst returns -1 when nothing is incomplete; this maps it to steps.size, e.g. 5
        // complete steps gives 5.
        val firstIncomplete = steps.indexOfFirst { !it.complete }.let { if (it < 0) steps.size else it }
        return OnboardingPlan(steps, firstIncomplete, readiness.degraded)
    }
}
