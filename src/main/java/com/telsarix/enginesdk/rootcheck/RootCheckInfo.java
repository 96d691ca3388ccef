package com.telsarix.enginesdk.rootcheck;

/**
 * RootCheck result
 */
public class RootCheckInfo {
    /**
     * Package-private with no setters, so only code in this package can assign these fields.
     */
    String description;
    int ruleID;

    /**
     * Gets the description of the detection.
     *
     * @return Detection description
     */
    public String getDescription() {
        return description;
    }

    /**
     * Gets the rule ID for detection.
     *
     * @return detected ruleID
     */
    public int getRuleID() {
        return ruleID;
    }
}
