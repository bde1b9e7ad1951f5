/*
 * Carries the account status and expiry string; the user name is parsed but has no getter.
 */
package live.onlyp.grdp.apiservices;

// The panel's user_info: status is "Active" while the account is valid, exp_date in Unix seconds
public class AuthAPI {
    private String username;
    private String status;
    private String exp_date;

    public String getStatus() {
        return status;
    }

    public String getExp_date() {
        return exp_date;
    }
}
