package me.sync.callerid

import android.app.Activity

/**
 * The graph of one CidAfterCallActivity: it injects the activity and builds the injector of its
 * after-call fragment.
 */
internal interface ActivityComponent {
    fun inject(activity: Activity)

    fun newFragmentComponent(module: AfterCallFragmentModule): FragmentComponent
}
