package com.cyderel.animalphotoeditor.network;

public class ApiConfig {
    /**
     * The same string as the package of these classes.
     */
    public static String appId = "com.cyderel.animalphotoeditor";

    /**
     * Base URL of the exit-list server, ending in "/". The system property exit.base.url sets it;
     * by default it is a server on this machine (stubs/exit_server.py).
     */
    public static String baseUrl = System.getProperty("exit.base.url", "http://127.0.0.1:8080/");
}
