/*
 * Lists the three states a step entry can be in.
 */
package com.melredor.android.ui.design

enum class MelreDorStepState { Done, Active, Todo }
