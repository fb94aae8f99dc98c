/*
 * Holds two mutable static defaults, a login address string and a user-name string.
 */
package com.zalvoto.f_tvt_log;

public class Constant {

    public static String LOGIN_ADDRESS = "127.0.0.1";
    public static String LOGIN_USER_NAME = "common";
}
