/*
 * Maps the panel's XMLTV guide with Simple XML; unknown elements and attributes are skipped
 * because the roots are not strict.
 */
package live.onlyp.grdp.apiservices;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.List;

// XMLTV guide: only its programmes are read
@Root(name = "tv", strict = false)
public class EpgAPI {
    /**
     * Inline programme entries sit directly under tv, and with required=false a guide without any
     * leaves this list null.
     */
    @ElementList(inline = true, entry = "programme", required = false)
    private List<Programme> programmes;

    public List<Programme> getProgrammes() {
        return programmes;
    }

    @Root(name = "programme", strict = false)
    public static class Programme {
        /**
         * channel and start are read as attributes of programme, and title as its child element.
         */
        @Attribute
        private String channel;
        @Attribute
        private String start;
        @Element
        private String title;

        public String getChannel() {
            return channel;
        }

        public String getStart() {
            return start;
        }

        public String getTitle() {
            return title;
        }
    }
}
