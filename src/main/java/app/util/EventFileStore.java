/*
 * Appends JSON events as lines to a file and reads the non-empty lines back as strings. Both
 * methods are synchronized on the one shared instance, so a write and a read through it never
 * interleave. Errors are printed, not thrown.
 */
package app.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * The statistics events that wait for an upload, written to a file as one JSON object a line.
 */
public class EventFileStore {
    private static final EventFileStore instance = new EventFileStore();

    public static EventFileStore getInstance() {
        return instance;
    }

    public synchronized void writeEvents(List<JSONObject> events, String path) {
        File file = new File(path);
        if (file.getParentFile() != null) {
            // Creates missing parent directories so that opening the stream does not fail on a new
            // path.
            file.getParentFile().mkdirs();
        }
        // Opens in append mode, so each call adds after the events already in the file; nothing
        // here clears it.
        try (Writer out = new OutputStreamWriter(new FileOutputStream(file, true), "UTF-8")) {
            for (JSONObject event : events) {
                out.write(event.toString());
                out.write('\n');
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The lines of the file; none when it cannot be read. */
    public synchronized List<String> readEvents(String path) {
        List<String> lines = new ArrayList<>();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(path), "UTF-8"))) {
            for (String line; (line = in.readLine()) != null; ) {
                // Blank lines are dropped.
                if (line.length() > 0) {
                    lines.add(line);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return lines;
    }
}
