package appfor.city.classes.objects;

/**
 * One image of a gallery.
 */
public class Gallery {

    /**
     * Empty text, not null, when no large image is set.
     */
    public String large = "";
}
