/*
 * Holds the office's address, phone, email and note, plus a list of further contacts that starts
 * empty.
 */
package appfor.city.classes.objects;

import java.util.ArrayList;
import java.util.List;

/**
 * The city office's contact details.
 */
public class Contact {

    public String address;
    public String phone;
    public String email;
    public String note;
    public List<AdvancedContact> advanced = new ArrayList<>();
}
