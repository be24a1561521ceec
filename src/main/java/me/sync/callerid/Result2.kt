package me.sync.callerid

sealed class Result2 {
    /**
     * Defaults of -1 and a null error mean no detail was given; Empty carries no data.
     */
    data class Failure(
        val errorType: FirstLaunchAction = FirstLaunchAction.Other,
        val code: Int = -1,
        val error: Exception? = null
    ) : Result2()
    object Empty : Result2()
}
