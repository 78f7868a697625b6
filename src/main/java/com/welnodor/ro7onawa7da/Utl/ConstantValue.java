package com.welnodor.ro7onawa7da.Utl;

/**
 * The backend's addresses, all under BASE_URL: this machine, where stubs/Backend.java listens.
 */
public class ConstantValue {

    public static final String BASE_URL = "http://localhost:8765/";
    public static final String LOGIN_URL = BASE_URL + "login";
    public static final String SIGNUP = BASE_URL + "signup";
}
