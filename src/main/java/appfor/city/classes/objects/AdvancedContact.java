package appfor.city.classes.objects;

/**
 * A person or department in the contact list.
 */
public class AdvancedContact {

    /**
     * No field has a default, so any one left unset stays null.
     */
    public String image;
    public String name;
    public String body;
    public String phone;
    public String landline;
    public String email;
}
