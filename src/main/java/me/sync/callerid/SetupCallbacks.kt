package me.sync.callerid

import androidx.lifecycle.MutableLiveData
import me.sync.callerid.sdk.result.RegisterResult

/**
 * The setup view model as the setup fragment observes it.
 */
interface SetupCallbacks : ResultListener {
    fun getProgressLiveData(): MutableLiveData<Boolean>

    fun getRegisterResultLiveData(): MutableLiveData<RegisterResult>

    fun getLoginCanceledLiveData(): MutableLiveData<Unit>

    fun getErrorLiveData(): MutableLiveData<Throwable>
}
