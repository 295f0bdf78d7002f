package com.example.xiaoyischool;

/**
 * The host of TextServer (port 8080) and of its pictures (port 8090). Set the system property
 * textserver.host to point the app at another machine.
 */
public final class ServerHost {
	public static final String HOST = System.getProperty("textserver.host", "203.0.113.10");
}
