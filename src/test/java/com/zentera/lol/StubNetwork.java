package com.zentera.lol;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;

import org.junit.rules.ExternalResource;

/** Runs the stand-in server (stubs/server) for a test class and points this JVM's plain HTTP at it. */
public class StubNetwork extends ExternalResource {
	private HttpServer server;

	@Override
	protected void before() throws IOException {
		server = stubs.StubServer.start(0, new File("stubs/feeds"));
		use(server.getAddress().getPort());
	}

	@Override
	protected void after() {
		server.stop(0);
	}

	/** Points this JVM's plain HTTP at the stand-in server on this machine. */
	public static void use(int port) {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
	}
}
