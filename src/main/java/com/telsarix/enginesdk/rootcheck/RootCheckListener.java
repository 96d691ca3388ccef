package com.telsarix.enginesdk.rootcheck;

/**
 * Interface for receiving RootCheck callbacks.
 */
public interface RootCheckListener {

    /**
     * Called for each detection.
     *
     * @param i             detection code
     * @param element       element the check was run with
     * @param rootCheckInfo rule information of the detection
     */
    void onRootDetected(int i, RootCheckElement element, RootCheckInfo rootCheckInfo);

    /**
     * Called when the check is complete.
     */
    void onCheckComplete();
}
