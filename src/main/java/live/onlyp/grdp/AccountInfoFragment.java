/*
 * Shows the stored account's user name and expiry date when the view is built. Both values are
 * read and decrypted through MainActivity.getStoredValue, and the expiry, kept as Unix seconds, is
 * turned into day/month/year text.
 */
package live.onlyp.grdp;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The stored account: user name and expiry date.
 */
public class AccountInfoFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_account_info, container, false);
        TextView accountUsername = rootView.findViewById(R.id.accountUsername);
        TextView accountExpireDate = rootView.findViewById(R.id.accountExpireDate);
        accountUsername.setText(MainActivity.getStoredValue(getContext(), "username"));
        // The panel gives the expiry date in Unix seconds
        long expireDate = Long.parseLong(MainActivity.getStoredValue(getContext(), "expireDate"));
        // Date takes milliseconds, so 4102488000 seconds becomes 4102488000000. A missing or
        // non-numeric stored value makes Long.parseLong throw NumberFormatException before this
        // line runs.
        accountExpireDate.setText(new SimpleDateFormat("dd/MM/yyyy").format(new Date(expireDate * 1000)));
        return rootView;
    }
}
