// Stand-in for the HMS sign-in service, which is not rebuilt: the sign-in screen's result intent
// carries the account under EXTRA_ACCOUNT, and the last account is kept until signed out.
package com.huawei.hms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.support.api.hwid.HuaweiIdSignInOptions;
import com.huawei.hms.support.api.hwid.SignInHuaweiId;

public final class HuaweiIdSignIn {
    public static final String EXTRA_ACCOUNT = "signInHuaweiId";

    static SignInHuaweiId lastSignedIn;

    public static HuaweiIdSignInClient getClient(Activity activity, HuaweiIdSignInOptions options) {
        // Activity and options are ignored, so every client signs in alike whatever scopes were
        // asked.
        return new HuaweiIdSignInClient();
    }

    public static Task<SignInHuaweiId> getSignedInAccountFromIntent(Intent data) {
        SignInHuaweiId account = data == null ? null : (SignInHuaweiId) data.getSerializableExtra(EXTRA_ACCOUNT);
        if (account != null) {
            lastSignedIn = account;
        }
        return new Task<>(account);
    }

    public static SignInHuaweiId getLastSignedInAccount(Context context) {
        return lastSignedIn;
    }
}
