package appfor.city.classes.objects;

import java.util.ArrayList;
import java.util.List;

/**
 * An entry of the city's content menu; an entry with childs opens another level.
 */
public class ContentItem {

    public int id;
    public String title = "";
    /**
     * An empty childs list marks an entry that opens no further level.
     */
    public List<ContentItem> childs = new ArrayList<>();
}
