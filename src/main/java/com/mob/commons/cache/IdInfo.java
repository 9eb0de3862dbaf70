/*
 * A mutable holder of one query's identifiers, filled by queryIdInfo and overwritten in place.
 */
package com.mob.commons.cache;

/**
 * The identifiers one query of a provider found; any of them may be null.
 */
public class IdInfo {
    public String imei;
    public String oaid;
    public String udid;
}
