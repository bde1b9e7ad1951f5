/*
 * Exercises XtreamAPI against the base class's panel. The static doAuth must report each account's
 * status and expiry, and must give an AuthAPI with a null status for a wrong password or an
 * unreachable server. An instance built with valid credentials must return categories, streams,
 * movies, series, series info and the EPG in the order the panel's data holds them.
 */
package live.onlyp.grdp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;

import live.onlyp.grdp.apiservices.AuthAPI;
import live.onlyp.grdp.apiservices.EpgAPI;
import live.onlyp.grdp.apiservices.SeriesResponseAPI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class XtreamAPITest extends PanelTestBase {

    @Test
    public void doAuthReportsTheAccountStatus() throws Exception {
        AuthAPI active = XtreamAPI.doAuth(panel.url(), "ana", "senha1");
        assertEquals("Active", active.getStatus());
        // The expiry is expected back as the string the panel sent, not converted to a date.
        assertEquals("4102488000", active.getExp_date());
        assertEquals("Expired", XtreamAPI.doAuth(panel.url(), "bruno", "senha2").getStatus());
        // A wrong password must not throw; the test expects an AuthAPI whose status is null.
        assertNull(XtreamAPI.doAuth(panel.url(), "ana", "errada").getStatus());

        int closedPort;
        // Binding port 0 and closing the socket at once leaves a port that was just free and now
        // has no listener, so doAuth meets a refused connection and must still return an object
        // with a null status.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        assertNull(XtreamAPI.doAuth("http://127.0.0.1:" + closedPort + "/", "ana", "senha1").getStatus());
    }

    @Test
    public void instanceCallsReturnThePanelContent() {
        XtreamAPI api = new XtreamAPI(panel.url(), "ana", "senha1");
        assertEquals("Esportes", api.getChannelCategories().get(1).getCategory_name());
        assertEquals(102, api.getChannels().get(1).getStream_id());
        assertEquals(5, api.getMovieCategories().get(0).getCategory_id());
        assertEquals("O Resgate", api.getMovies().get(0).getName());
        assertEquals(11, api.getSeriesCategories().get(1).getCategory_id());
        assertEquals(203, api.getSeries().get(2).getSeries_id());
        assertEquals(11, api.getSeries().get(2).getCategory_id());

        SeriesResponseAPI info = api.getSeriesInfo(201);
        assertEquals("A Fazenda Velha", info.getInfo().getName());
        // Episodes are a map keyed by strings such as "1", each holding an ordered list, so index
        // 1 is the second entry under that key.
        assertEquals("A Colheita", info.getEpisodes().get("1").get(1).getTitle());

        EpgAPI.Programme programme = api.getEpg().getProgrammes().get(1);
        assertEquals("esportes", programme.getChannel());
        // The start time is kept as the raw XMLTV text, offset included, not parsed.
        assertEquals("20261215210000 +0000", programme.getStart());
        // The panel escapes & as &amp; in the XMLTV feed, so this checks that the entity is
        // decoded back.
        assertEquals("Futebol & Cia", programme.getTitle());
    }
}
