/*
 * View model for Google sign-in registration that reports progress, result, cancel and error
 * through separate LiveData fields. A sign-in request is dropped as an error when offline;
 * otherwise it launches one registration coroutine that replaces any earlier one. The setup
 * controller is initialised and given this instance at construction. It calls back into
 * onAlreadyRegistered, onLoginCanceled, onLoginError and hideProgress, which write the same
 * LiveData. onCleared detaches the view model from the controller and shuts it down.
 */
package me.sync.callerid

import android.content.Context
import androidx.lifecycle.MutableLiveData
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import me.sync.callerid.calls.debug.Debug
import me.sync.callerid.sdk.result.RegisterResult

internal class CallerViewModel @Inject constructor(
    @ApplicationContext private val context: Context,
    private val userRegistrationManager: UserRegistrationManager,
    private val setupController: ISetupController,
) : BaseViewModel(), SetupCallbacks {
    private val progressLiveData = MutableLiveData<Boolean>()
    private val registerResultLiveData: MutableLiveData<RegisterResult> = MutableLiveData()

    private val loginCanceledLiveData = MutableLiveData<Unit>()
    private val errorLiveData = MutableLiveData<Throwable>()

    init {
        setupController.init()
        setupController.setViewModel(this)
    }

    override fun getProgressLiveData(): MutableLiveData<Boolean> = progressLiveData
    override fun getRegisterResultLiveData(): MutableLiveData<RegisterResult> =
        registerResultLiveData

    override fun getLoginCanceledLiveData(): MutableLiveData<Unit> = loginCanceledLiveData
    override fun getErrorLiveData(): MutableLiveData<Throwable> = errorLiveData

    private var registerJob: Job? = null

    override fun signInGoogle(codeResult: GoogleAuthenticator.RegisterCredentials) {
        Debug.Log.v("SetupViewModel", "signInGoogle: $codeResult")

        // Offline reports SingletonException through onLoginError, which also clears progress, and
        // no registration is started.
        if (!ErrorLogger.isOnline(context = context)) {
            onLoginError(SingletonException)
            return
        }
        onRegister(codeResult)
    }

    private fun onRegister(codeResult: GoogleAuthenticator.RegisterCredentials) {
        Debug.Log.d("SetupViewModel", "onRegister")
        // Cancelling the previous attempt means only the latest call goes on to publish a result.
        registerJob?.cancel()
        Debug.Log.d("SetupViewModel", "showProgress")
        progressLiveData.value = true
        registerJob = scope.launch {
            val result = userRegistrationManager.register(codeResult)
            // Only a Failure adds its error to the log line; any other result logs just its class
            // name.
            val errorMsg = if (result is RegisterResult.Failure) {
                " Error: ${result.error}"
            } else ""
            Debug.Log.d(
                "SetupViewModel",
                "hideProgress, registerUser result: ${result::class.java.simpleName}$errorMsg"
            )
            progressLiveData.value = false
            registerResultLiveData.value = result

            // A failure is published twice: as the register result above and again as an error,
            // which also hides progress.
            if (result is RegisterResult.Failure) {
                onLoginError(result.error)
            }
        }
            .trackJob()
    }

    override fun onAlreadyRegistered() {
        Debug.Log.d("SetupViewModel", "alreadyRegistered")
        // The pending attempt is cancelled so that it does not go on to publish over the Success
        // set here.
        registerJob?.cancel()
        hideProgress()
        registerResultLiveData.value = RegisterResult.Success
    }

    override fun onCleared() {
        super.onCleared()
        setupController.clearViewModel()
        setupController.shutDown()
    }

    override fun onLoginCanceled() {
        Debug.Log.d("SetupViewModel", "onLoginCanceled")
        loginCanceledLiveData.value = Unit
        hideProgress()
    }

    override fun onLoginError(exception: Throwable?) {
        Debug.Log.d("SetupViewModel", "onLoginError:$exception")
        // A null exception is accepted and published unchanged.
        errorLiveData.value = exception
        hideProgress()
    }

    override fun hideProgress() {
        Debug.Log.d("SetupViewModel", "hideProgress")
        progressLiveData.value = false
    }
}
