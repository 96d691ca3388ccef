/*
 * Deletes the user's chosen privacy items on a background thread. cleanItems takes its first
 * argument as a list of CleanItems and, for each one, clears browser history, clears the
 * clipboard, or empties the app folder named by the item's path under the external Android/data
 * directory. Any other category, such as the cache header, is skipped.
 */
package com.telsarix.v3mobilesecurity.privacycleaner;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;

import junit.framework.Assert;

public class CleanTask extends AsyncTask {
    private Context context;

    CleanTask(Context context) {
        this.context = context;
    }
    
    /**
     * Derives the Android/data/ directory from this app's own external cache directory by dropping
     * the last two path segments: /storage/emulated/0/Android/data/pkg/cache splits into eight
     * parts with a leading empty one, and joining the first six with slashes gives
     * /storage/emulated/0/Android/data/. Any exception, such as from a null cache directory, falls
     * back to the standard external storage path.
     */
    private String getExternalDataRoot() {
        String root = "";
        try {
            String path = context.getExternalCacheDir().getPath();
            String[] split = path.split("/");

            for (int i = 0; i < split.length - 2; i++)
                root += split[i] + "/";
            
        } catch (Exception e) {
            root = Environment.getExternalStorageDirectory().getPath() + "/Android/data/";
        }
        return root;
    }    
    
    /**
     * Deletes every file beneath a directory, descending into subdirectories; only files are
     * passed to delete, so the directory entries themselves remain. A plain file passed in
     * directly is not deleted.
     */
    private void deleteRecursively(File file) {
        Assert.assertNotNull(file);
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    if (child.isDirectory())
                        deleteRecursively(child);
                    else
                        child.delete();
                }
            }
        }
    }
    
    protected Void cleanItems(ArrayList... items) {
        if(null != items[0]) {
            // The loop walks a copy, so changes to the caller's list during the clean do not
            // affect it.
            ArrayList<CleanItem> ci = new ArrayList<CleanItem>(items[0]);
            String rootExternalPath = getExternalDataRoot();

            for(int i = 0; i<ci.size(); i++) {
                switch(ci.get(i).getCategory()) {
                case BROWSER_HISTORY :
                    // Runs once per BROWSER_HISTORY item, so a duplicate item repeats the
                    // deletion.
                    PrivacyCleaner.deleteBrowserHistory(context);
                    break;
                case CLIPBOARD :
                    ClipboardManager clm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    PrivacyCleaner.clearClipboardHistory(clm);
                    break;
                case EXTERNAL_CACHE_CONTENT :
                    // The path is the bare folder name set by CacheScanTask, and the root already
                    // ends in a slash, so plain concatenation gives the full folder path.
                    String packagePath = rootExternalPath + ci.get(i).getPath();
                    
                    File f = new File(packagePath);
                    if(f.exists()) {
                        deleteRecursively(f);
                    }
                    break;
                default : 
                    break;
                }
            }
            
        }
        return null;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return cleanItems((ArrayList[])params);
    }
}
