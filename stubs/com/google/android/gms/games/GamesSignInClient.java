// Stand-in for Play Games' GamesSignInClient (com.google.android.gms.games, not served here): the
// player's Play Games sign-in.
package com.google.android.gms.games;

import com.google.android.gms.tasks.Task;

public interface GamesSignInClient {

    Task<AuthenticationResult> isAuthenticated();

    Task<AuthenticationResult> signIn();

    /** A server auth code for the given OAuth 2.0 web client id. */
    Task<String> requestServerSideAccess(String serverClientId, boolean forceRefreshToken);
}
