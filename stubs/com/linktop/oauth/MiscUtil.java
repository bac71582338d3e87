package com.linktop.oauth;

/**
 * Stand-in for the maker's sign-in library (not served): the phone number an account is
 * registered with, i.e. the digits of the account name.
 */
public class MiscUtil {

    public static String getNumber(String account) {
        return account == null ? "" : account.replaceAll("\\D", "");
    }
}
