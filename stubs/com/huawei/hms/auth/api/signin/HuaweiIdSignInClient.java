// Stand-in for the HMS sign-in client: its screen is an intent the activity starts for result.
package com.huawei.hms.auth.api.signin;

import android.content.Intent;

public class HuaweiIdSignInClient {
    public static final String ACTION_SIGN_IN = "com.huawei.hms.account.SIGN_IN";

    public Intent getSignInIntent() {
        return new Intent(ACTION_SIGN_IN);
    }

    public void signOut() {
        HuaweiIdSignIn.lastSignedIn = null;
    }

    public void revokeAccess() {
        // Just signs out here; HMS also revokes the app's authorization.
        HuaweiIdSignIn.lastSignedIn = null;
    }
}
