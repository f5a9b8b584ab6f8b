package com.melredor.android.ui.digitalafterlife

/**
 * One account the user wants dealt with: its title and the action to take, if one was chosen.
 */
data class DigitalAccount(val title: String, val action: DigitalAction?)
