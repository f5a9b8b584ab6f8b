/*
 * Wrapper matching the list reply, whose directives feed the view model.
 */
package com.melredor.android.feature.estatedirectives

data class EstateDirectiveList(
    val directives: List<EstateDirective>,
)
