/*
 * Holder that pairs an image file path with a selection flag.
 */
package app.media;

public class SelectedImage {
    public String path;
    boolean selected;

    public SelectedImage(String path, boolean selected) {
        this.path = path;
        this.selected = selected;
    }
}
