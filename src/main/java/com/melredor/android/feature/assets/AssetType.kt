/*
 * Enumerates ten asset kinds; AssetTypeCatalog builds one picker option per name.
 */
package com.melredor.android.feature.assets

enum class AssetType {
    INSURANCE,
    BANK_ACCOUNT,
    MUTUAL_FUND,
    STOCK_BROKER,
    CRYPTOCURRENCY,
    LOAN,
    SUBSCRIPTION,
    INVESTMENT,
    REAL_ESTATE,
    OTHER,
}
