package com.melredor.android.ui.design

/** Click action of a choice card: forwards the card's index to [onSelect]. */
internal class ChoiceSelectAction(private val onSelect: (Int) -> Unit, private val index: Int) :
    () -> Unit {
    /**
     * The index is fixed at construction, so reordered cards need new actions.
     */
    override operator fun invoke() {
        onSelect(index)
    }
}
