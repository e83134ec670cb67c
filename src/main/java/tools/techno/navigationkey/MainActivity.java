package tools.techno.navigationkey;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * The launcher activity. The first run walks through the Start fragments; later runs open the
 * main screen at once.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        if (savedInstanceState == null) {
            LocalPreference localPreference = new LocalPreference(getApplicationContext());
            boolean firstRun = localPreference.getBooleanPref(getString(R.string.pref_is_app_running_first_time), true);
            getFragmentManager()
                    .beginTransaction()
                    .replace(R.id.fragment_container, firstRun ? new StartWelcomeFragment() : new MainFragment())
                    .commit();
        }
    }
}
