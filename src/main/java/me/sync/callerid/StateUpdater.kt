package me.sync.callerid

internal class StateUpdater(private val value: CallStateChange, private val viewModel: CidNotificationListenerDelegate) {
  fun update() {
    val state = viewModel.callStateFlow
    // Retry until the new state is set atomically
    do {
      val current = state.value
    } while (!state.compareAndSet(current, value))
  }
}
