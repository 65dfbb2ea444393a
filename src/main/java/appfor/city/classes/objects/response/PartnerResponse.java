package appfor.city.classes.objects.response;

import appfor.city.classes.objects.Partner;

/**
 * The portal's answer with the city.
 */
public class PartnerResponse extends ResponseObject {

    /**
     * Left null when the answer has no data field.
     */
    public Partner data;
}
