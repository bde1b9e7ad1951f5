/*
 * VOD streams reuse ChannelAPI's fields unchanged, so only the type differs.
 */
package live.onlyp.grdp.apiservices;

public class MovieAPI extends ChannelAPI {
}
