package net.branolia.thunder;

import android.app.Application;

import app.identity.AppConfig;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The application: it holds the consent configuration that ThunderActivity creates and the flag
 * that starts the ads SDK at most once per process.
 */
public class ThunderApp extends Application {
    /**
     * Static, so it outlives the activity; it stays null until ThunderActivity sets it.
     */
    public static AppConfig config;
    /**
     * Checking and setting this flag keeps ads SDK start to one call until it is cleared.
     */
    public final AtomicBoolean adsInitialized = new AtomicBoolean(false);
}
