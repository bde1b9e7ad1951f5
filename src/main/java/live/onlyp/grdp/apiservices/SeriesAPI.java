/*
 * One series from get_series: num is its key in the local series table, and series_id is what
 * get_series_info needs.
 */
package live.onlyp.grdp.apiservices;

public class SeriesAPI {
    private int num;
    private String name;
    private int series_id;
    private int category_id;

    public int getNum() {
        return num;
    }

    public String getName() {
        return name;
    }

    public int getSeries_id() {
        return series_id;
    }

    public int getCategory_id() {
        return category_id;
    }
}
