package appfor.city.classes.objects.response;

import appfor.city.classes.objects.Item;

/**
 * The portal's answer with an item.
 */
public class ItemResponse extends ResponseObject {

    /**
     * Left null when the answer has no data field.
     */
    public Item data;
}
