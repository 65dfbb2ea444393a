package appfor.city.classes.objects;

import java.util.ArrayList;
import java.util.List;

/**
 * The city (the portal's partner): its colours, default image and menus.
 */
public class Partner {

    public String name = "";
    /**
     * Hex colours with the leading hash. These defaults stay unless something overwrites them.
     */
    public String partner_color = "#1565C0";
    public String partner_subalternative_color = "#EF6C00";
    /**
     * Never null by default, so prefix_default_image can be read directly.
     */
    public MoPrefix mo_prefix = new MoPrefix();
    public List<Menu> menu = new ArrayList<>();
    public List<ContentItem> content_menu = new ArrayList<>();

    public static class MoPrefix {
        public String prefix_default_image = "";
    }
}
