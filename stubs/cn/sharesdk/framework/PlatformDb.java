// Stand-in for the ShareSDK store of a platform's authorized account.
package cn.sharesdk.framework;

/**
 * Fields start null and are held only in memory; ShareSDK persists them.
 */
public class PlatformDb {
    private final String platformName;
    String token;
    String userId;
    String userName;
    String userGender;
    String userIcon;

    PlatformDb(String platformName) {
        this.platformName = platformName;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserGender() {
        return userGender;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public String getPlatformNname() {
        return platformName;
    }
}
