package com.drarador.android.androdevices.ads;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.ServerSocket;

/**
 * Starts the stand-in server (stubs/server/server.py) on a free port, once per data folder, and
 * points the JVM's HTTP proxy at it, as a device's proxy setting would.
 */
public final class StandInServer {
	private static Process process;
	private static String dataDir;

	private StandInServer() {
	}

	/** Serves the data files in stubs/server. */
	public static void start() {
		start(new File("stubs/server").getAbsolutePath());
	}

	/** Serves the data files in dir (a copy of stubs/server with changes). */
	public static synchronized void start(String dir) {
		if (process != null && dir.equals(dataDir)) {
			return;
		}
		stop();
		try {
			int port;
			try (ServerSocket socket = new ServerSocket(0)) {
				port = socket.getLocalPort();
			}
			process = new ProcessBuilder("python3", "stubs/server/server.py", String.valueOf(port), dir)
					.redirectError(ProcessBuilder.Redirect.INHERIT).start();
			// The server prints one line once it listens.
			new BufferedReader(new InputStreamReader(process.getInputStream())).readLine();
			dataDir = dir;
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", String.valueOf(port));
		} catch (Exception e) {
			throw new IllegalStateException("can't start the stand-in server", e);
		}
	}

	public static synchronized void stop() {
		if (process != null) {
			process.destroy();
			process = null;
		}
	}

	static {
		Runtime.getRuntime().addShutdownHook(new Thread(StandInServer::stop));
	}
}
