package me.sync.callerid

/**
 * Shows and hides the progress dialog of the setup.
 */
interface SetupProgressController {
    fun showProgress()

    fun hideProgress()

    fun dismissProgress() {
        hideProgress()
    }
}
