package me.sync.callerid

import android.animation.Animator

/**
 * Finishes the host activity when invoked with an animator.
 */
internal class FinishActivityOnAnimationEnd(
    private val host: AfterCallFragment
) : (Animator) -> Unit {

    override fun invoke(animator: Animator) {
        // Activity is null once the fragment is detached; nothing finishes then.
        host.activity?.finish()
    }
}
