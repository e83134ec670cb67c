/*
 * Shows the last first-run screen in full screen with the display kept on. Tapping its button
 * stores false under the first-time preference key and replaces whatever sits in
 * fragment_container with MainFragment. Nothing in this fragment clears the window flags it sets.
 */
package tools.techno.navigationkey;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;

public class StartFinishFragment extends Fragment {

    Button buttonGotIt;
    /**
     * Created only when the button is tapped, using the application context rather than the
     * activity.
     */
    LocalPreference localPreference;

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container,
                             final Bundle savedInstanceState) {
        // go fullscreen
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        View view = inflater.inflate(R.layout.fragment_start_finish, container, false);
        // to keep the screen on
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        buttonGotIt = (Button) view.findViewById(R.id.buttonGotIt);
        // The button must be found in the freshly inflated view before the listener is attached;
        // findViewById returns null if the layout lacks the id.
        buttonGotIt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Remember that the first-run flow has been completed
                localPreference = new LocalPreference(getActivity().getApplicationContext());
                localPreference.setBooleanPref(getString(R.string.pref_is_app_running_first_time), false);

                // The replace is not added to the back stack, so pressing Back does not return to
                // this screen.
                getFragmentManager()
                        .beginTransaction()
                        .replace(R.id.fragment_container, new MainFragment())
                        .commit();
            }
        });

        return view;
    }
}
