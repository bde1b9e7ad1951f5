/*
 * One panel category, a numeric id and a display name, shared by the category subclasses.
 */
package live.onlyp.grdp.apiservices;

public class ChannelCategoryAPI {
    private int category_id;
    private String category_name;

    public int getCategory_id() {
        return category_id;
    }

    public String getCategory_name() {
        return category_name;
    }
}
