// Stand-in for a signed-in HMS account, carried in the sign-in screen's result intent.
package com.huawei.hms.support.api.hwid;

import java.io.Serializable;

public class SignInHuaweiId implements Serializable {
    private final String displayName;
    private final String photoUriString;
    private final String idToken;

    public SignInHuaweiId(String displayName, String photoUriString, String idToken) {
        this.displayName = displayName;
        this.photoUriString = photoUriString;
        this.idToken = idToken;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getPhotoUriString() {
        return photoUriString;
    }

    public String getIdToken() {
        return idToken;
    }

    /** The stand-in's accounts stay valid until signed out. */
    public boolean isExpired() {
        return false;
    }
}
