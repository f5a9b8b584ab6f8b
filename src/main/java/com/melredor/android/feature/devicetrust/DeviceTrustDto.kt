package com.melredor.android.feature.devicetrust

/** Backend DTO-д тохирох. Зөвхөн мета мэдээлэл; хувийн түлхүүр/public key-ээс хамааралгүй UI. */
data class DeviceTrustDto(
    val deviceId: String,
    val deviceName: String? = null,
    val deviceType: String? = null,
    val osType: String? = null,
    val osVersion: String? = null,
    val appVersion: String? = null,
    val status: String,            // PENDING_VERIFICATION | REVOKED | BLOCKED | ...
    val trustLevel: String? = null,// TRUSTED | HIGH_RISK | ...
    val riskScore: Int = 0,
    val lastSeenAt: String? = null,
    val lastIp: String? = null,
    val createdAt: String? = null,
) {
    /** Төхөөрөмжийн төлөвийг ViewModel/UI-д ээлтэйгээр илэрхийлнэ. */
    val presentedState: DevicePresentedState
        get() = when {
            // Order matters: REVOKED or BLOCKED wins over any trustLevel, and a pending status
            // hides TRUSTED.
            status == "REVOKED" || status == "BLOCKED" -> DevicePresentedState.REVOKED
            status == "PENDING_VERIFICATION" -> DevicePresentedState.PENDING
            // Unknown statuses and trust levels fall through to ACTIVE.
            trustLevel == "TRUSTED" -> DevicePresentedState.TRUSTED
            else -> DevicePresentedState.ACTIVE
        }
}
