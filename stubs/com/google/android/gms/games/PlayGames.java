// Stand-in for Play Games' PlayGames entry point (com.google.android.gms.games, not served here).
// No Play Games service is behind it: the sign-in client answers that the player is not signed in
// (also after signIn), and server-side access fails with SIGN_IN_REQUIRED.
package com.google.android.gms.games;

import android.app.Activity;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class PlayGames {

    private PlayGames() {
    }

    public static GamesSignInClient getGamesSignInClient(Activity activity) {
        return new GamesSignInClient() {
            @Override
            public Task<AuthenticationResult> isAuthenticated() {
                return Tasks.forResult(new AuthenticationResult(false));
            }

            @Override
            public Task<AuthenticationResult> signIn() {
                return Tasks.forResult(new AuthenticationResult(false));
            }

            @Override
            public Task<String> requestServerSideAccess(String serverClientId, boolean forceRefreshToken) {
                return Tasks.forException(new ApiException(
                        new Status(CommonStatusCodes.SIGN_IN_REQUIRED, "Play Games is not available")));
            }
        };
    }
}
