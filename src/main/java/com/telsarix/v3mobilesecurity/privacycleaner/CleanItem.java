/*
 * One row of the cleaner list, holding its category, check state, size in bytes, subtitle, an
 * optional payload and a path used as a package or folder name. Every setter returns this, so an
 * item can be built in one chained expression, as CacheScanTask does.
 */
package com.telsarix.v3mobilesecurity.privacycleaner;

public class CleanItem {
    /**
     * New items start unchecked until the adapter's checkbox logic changes them.
     */
    private CheckState state = CheckState.UNCHECKED;
    private CleanType category;
    private Object payload;
    private String subtitle;
    private String path;
    /**
     * Bytes, as summed from file lengths by CacheScanTask.
     */
    private long size;
    public static final int VALUE_ZERO = 0;
    public static final int VALUE_ONE = VALUE_ZERO + 1;
    
    public CleanItem setSize(long s){
    	size = s;
    	return this;
    }

    public CleanItem setState(CheckState s) {
        state = s;
        return this;
    }

    public CleanItem setCategory(CleanType c) {
        category = c;
        return this;
    }

    public CleanItem setPayload(Object p) {
        payload = p;
        return this;
    }
    
    public CleanItem setPath(String p) {
        path = p;
        return this;
    }
    
    public CheckState getState() {
        return state;
    }

    public CleanItem setSubtitle(String s) {
        subtitle = s;
        return this;
    }
    
    public String getPath(){
        return path;
    }

    public CleanType getCategory() {
        return category;
    }
    
    public Object getPayload() {
        return payload;
    }
    
    public String getSubtitle() {
        return subtitle;
    }
    
    public long getSize(){
    	return size;
    }
}
