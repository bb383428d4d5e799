/*
 * Keeps the created application instance in a static field as a global Context.
 */
package de.solrarel.play;

import android.app.Application;
import android.content.Context;

/* Stellt einen globalen Context bereit */
public class Solrarel extends Application {

    private static Solrarel instance;

    public Solrarel() {
        instance = this;
    }

    /**
     * Null before the constructor runs.
     */
    public static Context getContext() {
        return instance;
    }
}
