package appfor.city.classes.objects.response;

import appfor.city.classes.objects.Contact;

/**
 * The portal's answer with the contact details.
 */
public class ContactResponse extends ResponseObject {

    /**
     * Left null when the answer has no data field.
     */
    public Contact data;
}
