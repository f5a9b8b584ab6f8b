/*
 * Loading phases for alive-check data, with a separate state for each kind of in-progress update.
 */
package com.melredor.android.core.alive

enum class AliveCheckLoadState { Idle, Loading, Content, Error, SavingSettings, Confirming, UpdatingVacation }
