package com.geetest.onelogin.constant;

public class ErrorCodes {
    /** The carrier's pre-fetch reply holds no phone number or cannot be read. */
    public static final String PRE_GET_TOKEN_FAILED = "-20200";
}
