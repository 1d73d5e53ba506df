package com.valdero.ponpesnu.net;

/**
 * The API's address and endpoints. The server runs on this machine; the system property
 * ponpesnu.api.port changes its port.
 */
public class APIConstant {
    public static final String BASE_URL = "http://localhost:" + System.getProperty("ponpesnu.api.port", "8080") + "/";
    public static final String API_LOGIN = BASE_URL + "login";
    public static final String API_LIST = BASE_URL + "list";
    public static final String API_ADD = BASE_URL + "add";
    public static final String API_DELETE = BASE_URL + "delete";
}
