package com.melredor.android.core.crypto

/**
 * The vault's key categories. [id] names the category key in [VaultKeyHierarchy.deriveCategoryKey]
 * and travels in category fields and item metadata, so an id must never change.
 */
enum class VaultCategory(val id: String) {
    DOCUMENTS("documents"),
    PASSWORDS("passwords"),
    BANKING("banking"),
    CRYPTO("crypto"),
    INSURANCE("insurance"),
    PROPERTY("property"),
    LEGAL("legal"),
    OTHER("other"),
}
