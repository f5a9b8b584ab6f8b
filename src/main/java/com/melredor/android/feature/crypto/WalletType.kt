/*
 * Six fixed wallet categories, declared as plain constants with no extra data.
 */
package com.melredor.android.feature.crypto

enum class WalletType {
    HARDWARE,
    SOFTWARE,
    EXCHANGE,
    PAPER,
    MULTISIG,
    OTHER,
}
