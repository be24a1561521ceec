/*
 * Fades views in and out using each view's property animator. fadeInView and fadeOutView cancel
 * any running animation, return early if the view already has the target state, then either call
 * fadeAnimation or just set the visibility. fadeAnimation applies the final visibility at the end
 * and puts alpha back to 1, so a faded-out view ends up hidden rather than transparent.
 */
package me.sync.callerid

import android.animation.Animator
import android.view.View

object ViewAnimations {

    fun clearAnim(view: View) {
        view.animate().cancel()
    }

    fun fadeAnimation(
        view: View,
        from: Float,
        endAlpha: Float,
        duration: Int,
        delay: Int,
        endVisibility: Int,
        animationListener: AnimationListener?,
    ) {
        // A fade-out from full alpha is skipped for a view that is already hidden, and the
        // listener is not called in that case.
        if ((view.visibility == View.INVISIBLE || view.visibility == View.GONE) && from == 1f) {
            return
        }
        // Alpha jumps to the start value first, so a half-faded view restarts from from rather
        // than from its current alpha.
        view.alpha = from
        view.animate()
            .setDuration(duration.toLong())
            .alpha(endAlpha)
            .setStartDelay(delay.toLong())
            .setListener(object : NoOpAnimatorListener() {
                override fun onAnimationEnd(animation: Animator) {
                    view.visibility = endVisibility
                    // Alpha goes back to 1 even after a fade-out; the hidden state is carried only
                    // by endVisibility.
                    view.alpha = 1f
                    animationListener?.onAnimationEnd()
                    // view.animate() returns the same animator on each call, so the listener is
                    // removed here to keep it from firing again on the view's next animation.
                    animation.removeAllListeners()
                }
            }).start()
    }

    fun fadeInView(
        view: View,
        duration: Int = 300,
        animate: Boolean = true,
        animationListener: AnimationListener? = null,
    ) {
        // Cancelling first stops any fade still running, so it cannot overwrite the state set
        // below.
        clearAnim(view)
        // A view that is already visible and opaque needs nothing, and the listener is not called.
        if (view.visibility == View.VISIBLE && view.alpha == 1f) {
            return
        }

        // The view is made visible before the fade starts, so the change from alpha 0 to 1 can be
        // seen.
        view.visibility = View.VISIBLE

        if (animate) {
            fadeAnimation(
                view = view,
                from = 0f,
                endAlpha = 1f,
                duration = duration,
                delay = 0,
                endVisibility = View.VISIBLE,
                animationListener = animationListener
            )
        } else {
            view.visibility = View.VISIBLE
        }
    }

    fun fadeOutView(
        view: View,
        duration: Int = 300,
        animate: Boolean = true,
        endVisibility: Int = View.INVISIBLE,
        animationListener: AnimationListener? = null,
    ) {
        clearAnim(view)
        // A view faded out through fadeAnimation has alpha 1 again, so it does not match here. It
        // then reaches fadeAnimation, whose own check returns early for a hidden view when
        // starting from 1.
        if (view.visibility == endVisibility && view.alpha == 0f) {
            return
        }

        if (animate) {
            fadeAnimation(
                view = view,
                from = 1f,
                endAlpha = 0f,
                duration = duration,
                delay = 0,
                endVisibility = endVisibility,
                animationListener = animationListener
            )
        } else {
            // Without animation only the visibility changes; alpha is left as it is and the
            // listener is not called.
            view.visibility = endVisibility
        }
    }
}
