package appfor.city.classes.objects;

/**
 * A property of a place; the app reads none of its fields yet.
 */
public class Properties {
}
