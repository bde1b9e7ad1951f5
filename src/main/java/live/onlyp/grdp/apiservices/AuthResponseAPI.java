/*
 * Wraps the auth reply, whose account details sit under user_info.
 */
package live.onlyp.grdp.apiservices;

public class AuthResponseAPI {
    private AuthAPI user_info;

    public AuthAPI getUserInfo() {
        return user_info;
    }
}
