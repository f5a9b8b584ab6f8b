/*
 * Records one app-gate effect's outcome status together with a text detail.
 */
package com.melredor.android.core.session

import com.melredor.android.core.appgate.AppGateEffect

data class SessionLifecycleEffectResult(
    val effect: AppGateEffect,
    val status: SessionLifecycleEffectStatus,
    val detail: String,
)
