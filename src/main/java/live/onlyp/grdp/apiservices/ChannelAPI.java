/*
 * One live stream from get_live_streams: its name, stream id and category id; num has no getter.
 */
package live.onlyp.grdp.apiservices;

public class ChannelAPI {
    private int num;
    private String name;
    private int stream_id;
    private int category_id;

    public String getName() {
        return name;
    }

    public int getStream_id() {
        return stream_id;
    }

    public int getCategory_id() {
        return category_id;
    }
}
