/*
 * Empty public class that declares no fields, constructors or methods.
 */
package com.zenbevio.android.helper.push;

public class HwPushReceiver2 {
}
