/*
 * Folder entry whose equality and hash depend only on id, so folders with the same id count as one
 * in sets and maps whatever their name or path.
 */
package app.media;

public class Folder {
    public int id;
    public String name;
    public String path = null;
    boolean checked;
    public Folder(int id, String name, String path, boolean checked) {
        this.id = id;
        // The name starts out non-null, while the path may stay null.
        this.name = nullToEmpty(name);
        this.path = path;
        this.checked = checked;
    }
    public static String nullToEmpty(String str) {
        return (str == null) ? "" : str;
    }
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof Folder){
            Folder folder = (Folder) obj;
            return (id==folder.id);
        }

        return  false;

    }

    @Override
    public int hashCode() {
        return id;
    }
}
