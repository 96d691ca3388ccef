/*
 * Stand-in for the native root checker librcengine (not available): a small Java checker behind
 * the JNI facade's members. The "library" asset it loads is a properties file (engine, version,
 * minapi, maxapi); its rules file rootchecker.rcd beside it is plain text, one rule a line:
 * "rule id;path whose presence marks a rooted device;description".
 */
package com.telsarix.enginesdk.rootcheck;

import com.telsarix.enginesdk.RootCheckEngine;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.TreeMap;

public class EngineManagerWrapper {
    private final Properties library = new Properties();
    private final List<String[]> rules = new ArrayList<>();
    private String lastResult = "";

    public EngineManagerWrapper(RootCheckEngine owner) {
    }

    public int load(String libraryPath) {
        File lib = new File(libraryPath);
        rules.clear();
        try (InputStream in = new FileInputStream(lib);
             BufferedReader reader = new BufferedReader(
                     new FileReader(new File(lib.getParentFile(), "rootchecker.rcd")))) {
            library.load(in);
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (!line.isEmpty() && !line.startsWith("#")) {
                    rules.add(line.split(";", 3));
                }
            }
        } catch (IOException | RuntimeException e) {
            return -1;
        }
        return 0;
    }

    public int unload() {
        rules.clear();
        return 0;
    }

    /** Returns RESULT_ALERT with the first matching rule in info, or STATE_NONE. */
    public int check(RootCheckElement element, RootCheckInfo info) {
        for (String[] rule : rules) {
            if (new File(rule[1]).exists()) {
                info.ruleID = Integer.parseInt(rule[0]);
                info.description = rule[2];
                lastResult = rule[2] + " (" + rule[1] + ")";
                return RootCheckEngine.RESULT_ALERT;
            }
        }
        lastResult = "";
        return RootCheckEngine.STATE_NONE;
    }

    public int getInfo(TreeMap<String, String> info) {
        info.put("rcengine.version", library.getProperty("version", ""));
        info.put("rcengine.rule.count", Integer.toString(rules.size()));
        return 0;
    }

    public int getMinApiLevel() {
        return Integer.parseInt(library.getProperty("minapi", "0"));
    }

    public int getMaxApiLevel() {
        return Integer.parseInt(library.getProperty("maxapi", "0"));
    }

    public void getSummary(StringBuffer buffer) {
        buffer.append(lastResult.isEmpty() ? "not rooted" : "rooted");
    }

    public void getDetails(StringBuffer buffer) {
        buffer.append(lastResult);
    }
}
