/*
 * Holds one gallery grid group: preview path, title, media type, tag, kind, item count and owning
 * activity.
 */
package com.telsarix.v3mobilesecurity.privategallery;

public class GalleryGroupItem {
    public String path;
    public String title;
    public int type;
    public String tag;
    public int kind;
    public int count;
    final PGSelectionActivity owner;

    public GalleryGroupItem(PGSelectionActivity owner){
        this.owner = owner;
    }
}
