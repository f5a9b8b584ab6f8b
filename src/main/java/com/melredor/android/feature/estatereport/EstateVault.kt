package com.melredor.android.feature.estatereport

// ── Normalized report model ─────────────────────────────────────────────────────────────

/** The six report sections. `category` is the category the label was encrypted under and is
 *  passed to the [LabelDecryptor]. */
enum class EstateVault(val key: String, val displayLabel: String, val category: String) {
    /**
     * Declaration order sets section and CSV order. The category can differ from the key:
     * CREDENTIALS uses "passwords", MEDICAL uses "documents".
     */
    BANKING("banking", "Bank & investment accounts", "banking"),
    CREDENTIALS("credentials", "Passwords & credentials", "passwords"),
    PROPERTY("property", "Property & valuables", "property"),
    MEDICAL("medical", "Medical records", "documents"),
    INSURANCE("insurance", "Insurance policies", "insurance"),
    CRYPTO("crypto", "Crypto & digital assets", "crypto"),
}
