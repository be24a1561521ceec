package me.sync.callerid

import android.animation.Animator

// Leaves onAnimationEnd to subclasses; the other callbacks do nothing.
abstract class NoOpAnimatorListener : Animator.AnimatorListener {
    /**
     * Empty bodies let subclasses override only the callbacks they need.
     */
    override fun onAnimationStart(animation: Animator) = Unit
    override fun onAnimationCancel(animation: Animator) = Unit
    override fun onAnimationRepeat(animation: Animator) = Unit
}
