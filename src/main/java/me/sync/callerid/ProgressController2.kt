package me.sync.callerid

/**
 * Shows and hides the progress dialog of the setup.
 */
interface ProgressController2 {
    fun showProgress()

    fun hideProgress()

    fun dismissProgress() {
        hideProgress()
    }
}
