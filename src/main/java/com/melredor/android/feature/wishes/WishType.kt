package com.melredor.android.feature.wishes

/**
 * The wish categories. A wish is stored as a vault item with category
 * [WishCrypto.CATEGORY]; the specific type travels in the metadata marker
 * (`wish:<TYPE>`). Each type carries a short guiding placeholder for the entry screen.
 */
enum class WishType(val guidingPlaceholder: String) {
    /**
     * Constant names are persisted in the marker, e.g. wish:FUNERAL; renaming one makes stored
     * wishes read back as PERSONAL.
     */
    FUNERAL("Funeral & memorial preferences — burial or cremation, service, music, readings."),
    MEDICAL("Medical directives — resuscitation, organ donation, care preferences."),
    CARE("Care of dependents — children, elderly relatives, pets, guardianship wishes."),
    DIGITAL("Digital wishes — social accounts, photos, subscriptions, what to close or keep."),
    /**
     * This is the fallback type for unrecognised markers in WishCrypto.typeOf.
     */
    PERSONAL("Personal wishes — messages, keepsakes, anything else your family should know."),
}
