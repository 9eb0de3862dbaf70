/*
 * Keeps one IdInfo per instance. The first getter or on...Changed call runs queryIdInfo, and later
 * calls read or overwrite that same object. Subclasses supply the values by overriding queryIdInfo
 * and getAaid, and push updates through the on...Changed methods.
 */
package com.mob.commons.cache;

import android.content.Context;
import android.provider.Settings;

/**
 * Answers device identifiers from the IdInfo that queryIdInfo() returns; it is queried once and
 * then kept, and the on...Changed calls update the kept values.
 */
public abstract class BaseIdProvider {

    protected Context context;
    private IdInfo idInfo;

    public BaseIdProvider(Context context) {
        this.context = context;
    }

    public boolean isSupported() {
        return true;
    }

    /**
     * This base knows no identifiers; providers that read them override it.
     */
    protected IdInfo queryIdInfo() {
        return new IdInfo();
    }

    /**
     * Synchronized so that two threads asking at once run queryIdInfo only once. queryIdInfo must
     * answer non-null: every getter dereferences the result, and a null would be queried again on
     * each call.
     */
    private synchronized IdInfo idInfo() {
        if (idInfo == null) {
            idInfo = queryIdInfo();
        }
        return idInfo;
    }

    public String getImei() {
        return idInfo().imei;
    }

    public String getOaid() {
        return idInfo().oaid;
    }

    public String getUdid() {
        return idInfo().udid;
    }

    /**
     * IdInfo carries no AAID, so only providers that read one answer it.
     */
    public String getAaid() {
        return null;
    }

    protected void onImeiChanged(String imei) {
        idInfo().imei = imei;
    }

    protected void onOaidChanged(String oaid) {
        idInfo().oaid = oaid;
    }

    protected void onUdidChanged(String udid) {
        idInfo().udid = udid;
    }

    /**
     * The device's own id, Settings.Secure ANDROID_ID.
     */
    protected String getFallbackUdid() {
        // Needs a non-null context. It reads the setting fresh on every call and keeps nothing.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
