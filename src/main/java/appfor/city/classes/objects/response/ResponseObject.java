package appfor.city.classes.objects.response;

/**
 * What every portal answer may carry: an error message.
 */
public class ResponseObject {

    /**
     * Stays null when the answer carries no error.
     */
    public String error;
}
