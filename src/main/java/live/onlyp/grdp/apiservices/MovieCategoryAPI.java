/*
 * VOD categories share the id and name shape of channel categories.
 */
package live.onlyp.grdp.apiservices;

public class MovieCategoryAPI extends ChannelCategoryAPI {
}
