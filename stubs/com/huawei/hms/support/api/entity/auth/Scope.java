// Stand-in for the HMS account scope: one permission, named by its uri, asked at sign-in.
package com.huawei.hms.support.api.entity.auth;

public class Scope {
    /**
     * The uri is not kept in this stub.
     */
    public Scope(String uri) {
    }
}
