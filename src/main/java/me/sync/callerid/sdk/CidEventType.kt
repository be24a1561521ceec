/*
 * The call event kinds carried by CidEvent, where None serves as the default.
 */
package me.sync.callerid.sdk

enum class CidEventType {
    IncomingCall,
    OutgoingCall,
    AfterCall,
    None,

    OnIncomingCall,
    OnIncomingCallAnswered,
    OnOutgoingCall,
    OnPhoneCallFinished,
}
