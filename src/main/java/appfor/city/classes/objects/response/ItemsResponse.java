package appfor.city.classes.objects.response;

import appfor.city.classes.objects.Item;

import java.util.List;

/**
 * The portal's answer with a list of items.
 */
public class ItemsResponse extends ResponseObject {

    /**
     * showItems reads this without a null check; an empty list shows the empty notice.
     */
    public List<Item> data;
}
