/*
 * Setup step for the app's accessibility service. Its button opens the system accessibility
 * settings until the service runs, then swaps in StartFinishFragment. onResume copies
 * MyAccessibilityService.isRunning into isRunning, so coming back from the settings screen updates
 * what the button does.
 */
package tools.techno.navigationkey;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

public class StartAccessibilityFragment extends Fragment{

    ImageView buttonAccessibility;
    /**
     * Stays false until the first onResume after the view exists.
     */
    boolean isRunning;

    /**
     * Copies the flag only while attached to a live activity and after onCreateView has set the
     * button; otherwise the previous value stays.
     */
    void checkAccessibilityService(){
        if( getActivity() != null && !getActivity().isFinishing() && buttonAccessibility != null){
            isRunning = MyAccessibilityService.isRunning;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Sets the host activity's window flags each time the view is built.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        View view = inflater.inflate(R.layout.fragment_start_accessibility, container, false);
        buttonAccessibility = (ImageView)view.findViewById(R.id.buttonAccessibility);
        buttonAccessibility.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Until the service runs, the button opens the system's accessibility settings.
                if (!isRunning) {
                    startActivity(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS));
                    return;
                }
                // No back-stack entry is added, so Back does not return to this step.
                getFragmentManager().beginTransaction().replace(R.id.fragment_container, new StartFinishFragment()).commit();
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        checkAccessibilityService();
    }

}
