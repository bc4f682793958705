package com.galsaza.view.pagesmsccontent.radionet.storage;

import android.content.Context;

import com.galsaza.model.OpenNetWorkStream;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * My Network Streams, kept as JSON in a file of the app's storage; beside them, whether the
 * speaker's status light is on (the settings list).
 */
public class RadioStreamStore {
    private static final String FILE = "network_streams.json";
    private static final String PREFS = "radio_stream_store";
    private static final String ENABLED = "status_light_enabled";

    public static boolean isEnabled(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(ENABLED, true);
    }

    public static void setEnabled(Context context, boolean enabled) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(ENABLED, enabled).apply();
    }

    /** the saved streams, or null when none were saved or the file can't be read */
    public static ArrayList<OpenNetWorkStream> load(Context context) {
        if (context == null) return null;
        File file = new File(context.getFilesDir(), FILE);
        if (!file.exists()) return null;
        try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            return new Gson().fromJson(reader, new TypeToken<ArrayList<OpenNetWorkStream>>() {
            }.getType());
        } catch (Exception e) {
            return null;
        }
    }

    public static void save(Context context, ArrayList<OpenNetWorkStream> streams) {
        if (context == null) return;
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(new File(context.getFilesDir(), FILE)), StandardCharsets.UTF_8)) {
            new Gson().toJson(streams == null ? new ArrayList<OpenNetWorkStream>() : streams, writer);
        } catch (IOException e) {
            // the list stays as it was on the phone
        }
    }
}
