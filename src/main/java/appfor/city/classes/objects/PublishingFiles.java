package appfor.city.classes.objects;

/**
 * A file attached to a published record, as the portal sends it (numbers as text).
 */
public class PublishingFiles {

    public String advertisement_file_id;
    public String advertisement_file_name;
    /**
     * Size in bytes as text; the detail screen shows 153600 as 150 kB.
     */
    public String advertisement_file_size;
    public String url;
}
