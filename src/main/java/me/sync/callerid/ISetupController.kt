package me.sync.callerid

/**
 * The setup controller (SetupController for the one-page setup, SliderSetupController for the slider):
 * it serves the setup fragment as its permission, sign-in and consent controller.
 */
interface ISetupController : CallerIdService, ResultCallback, ConsentView {
    override val view: HostComponent?
}
