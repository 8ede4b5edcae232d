package com.BralaTec.vpnProxyz;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import server.StandInServer;

/**
 * The host side of runs and tests: starts the stand-in servers, sends every http(s) URL the app
 * opens to them as http://127.0.0.1:PORT/<host><path>, and launches MainActivity as the launcher does.
 */
public final class AppHost {
    private static final String PORT = "standin.port";

    private AppHost() {
    }

    /** Starts the stand-ins (once per JVM) with their own data files. */
    public static void start() throws IOException {
        String port = String.valueOf(StandInServer.start());
        StandInServer.reset();
        if (System.getProperty(PORT) == null) {
            // Made before the factory is set, so the JDK's own handler opens the redirected URLs.
            URL base = new URL("http://127.0.0.1/");
            URL.setURLStreamHandlerFactory(protocol -> protocol.startsWith("http") ? new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL url) throws IOException {
                    String path = url.getFile().isEmpty() ? "/" : url.getFile();
                    return new URL(base, "//127.0.0.1:" + System.getProperty(PORT) + "/" + url.getHost() + path)
                            .openConnection();
                }
            } : null);
        }
        System.setProperty(PORT, port);
    }

    /** Has stand-in data file `name` (servers, allowed, update, apk, geo) answer with `content`. */
    public static void serve(String name, String content) throws IOException {
        Path file = Files.createTempFile(name, ".data");
        Files.write(file, content.getBytes(StandardCharsets.UTF_8));
        StandInServer.use(name, file);
    }

    /** Sends the app's requests to a closed port, as if every server were down. */
    public static void serversDown() throws IOException {
        try (ServerSocket socket = new ServerSocket(0)) {
            System.setProperty(PORT, String.valueOf(socket.getLocalPort()));
        }
    }

    /** A returning user (privacy accepted) on the main screen, once the server list has answered. */
    public static MainActivity mainScreen() throws InterruptedException {
        RuntimeEnvironment.getApplication().getSharedPreferences("app_prefs", 0).edit()
                .putBoolean("privacy_accepted", true).commit();
        MainActivity activity = launch();
        waitFor(() -> activity.tvServerTitle.getText().length() > 0);
        return activity;
    }

    public static MainActivity launch() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        return Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
    }

    /** Gives quick background work (a refused connection, say) time to end, then runs its results. */
    public static void settle() throws InterruptedException {
        Thread.sleep(300L);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets background work finish and its results reach the main thread, until the condition holds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        for (int i = 0; i < 500; i++) {
            // Only work that is due runs, one task at a time, so no time passes on the app's clock.
            while (!looper.isIdle()) {
                looper.runOneTask();
                if (condition.getAsBoolean()) return;
            }
            if (condition.getAsBoolean()) return;
            Thread.sleep(20L);
        }
        throw new AssertionError("timed out waiting");
    }
}
