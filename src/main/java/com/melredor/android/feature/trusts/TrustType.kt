/*
 * Lists six trust kinds as fixed enum constants.
 */
package com.melredor.android.feature.trusts

enum class TrustType {
    REVOCABLE,
    IRREVOCABLE,
    TESTAMENTARY,
    LIVING,
    CHARITABLE,
    SPECIAL_NEEDS,
}
