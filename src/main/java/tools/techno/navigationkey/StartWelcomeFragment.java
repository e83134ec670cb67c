/*
 * Shows the welcome screen in full screen with the display kept on. Tapping the image button
 * replaces the contents of fragment_container with StartDrawOverFragment, moving the first-run
 * flow forward.
 */
package tools.techno.navigationkey;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

public class StartWelcomeFragment extends Fragment {

    /**
     * An ImageView acting as the button; it is assigned in onCreateView before init runs.
     */
    ImageView buttonLetsGo;

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container,
                             final Bundle savedInstanceState) {
        // go fullscreen
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        View view = inflater.inflate(R.layout.fragment_start_welcome, container, false);
        // to keep the screen on
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        buttonLetsGo = (ImageView) view.findViewById(R.id.buttonLetsGo);

        // Has to come after the lookup above, because init dereferences buttonLetsGo.
        init();

        return view;
    }

    /**
     * Calling this before onCreateView has assigned buttonLetsGo would throw a
     * NullPointerException.
     */
    public void init() {
        buttonLetsGo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a back stack entry, Back does not return to the welcome screen.
                getFragmentManager()
                        .beginTransaction()
                        .replace(R.id.fragment_container, new StartDrawOverFragment())
                        .commit();
            }
        });
    }
}
