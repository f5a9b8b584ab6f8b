/*
 * Lists the five fixed after-loss guide pages, visible only inside this module.
 */
package com.melredor.android.ui.afterloss

internal enum class AfterLossGuidePage {
    LETTERS, FUNERAL, FROZEN, WHERE, ONE_YEAR
}
