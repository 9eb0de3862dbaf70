// Stand-in for a ShareSDK sign-in platform (QQ, WeChat), a sign-in service that is not rebuilt.
// Nobody signs in at its prompt, so authorizing is cancelled, until a test's own call gives the
// platform an account; authorizing then stores that account and showUser reports its user info.
package cn.sharesdk.framework;

import java.util.HashMap;

public class Platform {
    public static final int ACTION_AUTHORIZING = 1;
    public static final int ACTION_USER_INFOR = 8;

    private final PlatformDb db;
    private PlatformDb account;
    private PlatformActionListener listener;

    Platform(String name) {
        db = new PlatformDb(name);
    }

    /** For tests: the account a user signs in with at the platform's prompt. */
    public void setAccount(String token, String id, String name, String gender, String icon) {
        account = new PlatformDb(getName());
        account.token = token;
        account.userId = id;
        account.userName = name;
        account.userGender = gender;
        account.userIcon = icon;
    }

    public String getName() {
        return db.getPlatformNname();
    }

    public PlatformDb getDb() {
        return db;
    }

    public boolean isAuthValid() {
        return db.token != null;
    }

    /**
     * The argument is ignored in this stub, unlike ShareSDK, where passing true stops sign-in
     * through the platform's installed client app.
     */
    public void SSOSetting(boolean disabled) {
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void authorize() {
        if (account == null) {
            listener.onCancel(this, ACTION_AUTHORIZING);
            return;
        }
        db.token = account.token;
        db.userId = account.userId;
        db.userName = account.userName;
        db.userGender = account.userGender;
        db.userIcon = account.userIcon;
        listener.onComplete(this, ACTION_AUTHORIZING, new HashMap<String, Object>());
    }

    /** Reports the authorized account's user info; without one there is nobody to show. */
    public void showUser(String user) {
        if (!isAuthValid()) {
            return;
        }
        HashMap<String, Object> res = new HashMap<>();
        res.put("nickname", db.userName);
        res.put("gender", db.userGender);
        res.put("figureurl_qq_2", db.userIcon);
        listener.onComplete(this, ACTION_USER_INFOR, res);
    }

    public void removeAccount(boolean removeCookie) {
        // This also drops the account that setAccount gave, so a later authorize cancels until
        // setAccount is called again.
        account = null;
        db.token = null;
        db.userId = null;
        db.userName = null;
        db.userGender = null;
        db.userIcon = null;
    }
}
