package me.sync.callerid

import androidx.lifecycle.MutableLiveData
import javax.inject.Inject
import me.sync.callerid.sdk.result.SuggestNameResult

/**
 * State of a name suggestion run by SuggestNameJob: progress, the result, and whether the
 * suggestion went through.
 */
internal class SuggestNameViewModel @Inject constructor(
    internal val suggestedNameUseCase: SuggestedNameUseCase,
) : BaseViewModel() {
    val loading = MutableLiveData<Boolean>()
    val result = MutableLiveData<SuggestNameResult>()
    val suggestedNameSuccessLiveData = MutableLiveData<Boolean>()

    fun onSuggestedNameSuccess(success: Boolean) {
        suggestedNameSuccessLiveData.value = success
    }
}
