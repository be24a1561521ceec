package me.sync.callerid

import androidx.cardview.widget.CardView
import me.sync.sdkcallerid.R

/**
 * Holds no state, so one shared instance serves every decorator.
 */
class CardBackgroundColorApplier private constructor() : (TintTarget) -> Unit {
    companion object {
        val instance = CardBackgroundColorApplier()
    }

    override fun invoke(tintTarget: TintTarget) {
        tintTarget.decorateCardView()
    }
}

/**
 * The card's background color from Cid_Theme_CardView; an unresolved attribute leaves it as it is.
 */
private fun TintTarget.decorateCardView() {
    // Throws ClassCastException if the tinted view is not a CardView.
    val cardView = view as CardView
    resolveColor(R.styleable.Cid_Theme_CardView_cardBackgroundColor)?.let {
        cardView.setCardBackgroundColor(it)
    }
}
