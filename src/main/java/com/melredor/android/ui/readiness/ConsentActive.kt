package com.melredor.android.ui.readiness

import com.melredor.android.feature.consent.ConsentResponse

/** True when at least one consent is ACTIVE (case-insensitive). */
internal object ConsentActive : (List<ConsentResponse>) -> Boolean {
    /**
     * An empty list yields false; "active" or "Active" also count.
     */
    override fun invoke(list: List<ConsentResponse>) =
        list.any { it.status.equals("ACTIVE", ignoreCase = true) }
}
