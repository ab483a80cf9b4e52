/*
 * Mutable holder of an image's file path, display name and selection flag.
 */
package app.gallery;

public class ImageItem {
    public String path, name;
    public boolean selected;

    public ImageItem(String path, String name, boolean selected) {
        this.path = path;
        this.selected = selected;
        this.name = name;
    }


}
