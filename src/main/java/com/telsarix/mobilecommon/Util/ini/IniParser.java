package com.telsarix.mobilecommon.Util.ini;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * INI reader: "[Section]" headers, "key=value" lines, ';' or '#' comments. Section and key names
 * are matched as written; values are trimmed.
 */
public class IniParser {
    private final Map<String, LinkedHashMap<String, String>> sections = new LinkedHashMap<>();

    /**
     * Reads the whole stream (UTF-8; a byte order mark is skipped). False for a null or unreadable
     * stream.
     */
    public boolean load(InputStream in) {
        if (in == null) {
            return false;
        }
        sections.clear();
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            LinkedHashMap<String, String> current = null;
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.replace("\uFEFF", "").trim();
                if (line.isEmpty() || line.startsWith(";") || line.startsWith("#")) {
                    continue;
                }
                if (line.startsWith("[") && line.endsWith("]")) {
                    String name = line.substring(1, line.length() - 1).trim();
                    current = sections.get(name);
                    if (current == null) {
                        current = new LinkedHashMap<>();
                        sections.put(name, current);
                    }
                } else if (current != null && line.indexOf('=') > 0) {
                    int eq = line.indexOf('=');
                    current.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
                }
            }
        } catch (IOException e) {
            return false;
        }
        return true;
    }

    /** The value, or null when the section or key is absent. */
    public String getValue(String section, String key) {
        Map<String, String> values = sections.get(section);
        return values == null ? null : values.get(key);
    }

    public String get(String section, String key) {
        return getValue(section, key);
    }

    /** Adds the section's keys in file order; -1 when the section is absent. */
    public int loadKeys(ArrayList<String> keys, String section) {
        Map<String, String> values = sections.get(section);
        if (values == null) {
            return -1;
        }
        keys.addAll(values.keySet());
        return 0;
    }
}
