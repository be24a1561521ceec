package me.sync.callerid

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
