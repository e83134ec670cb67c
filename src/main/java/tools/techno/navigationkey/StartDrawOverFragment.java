/*
 * Setup step for the permission to draw over other apps. checkDrawingOverOtherApps shows either
 * the Next button or the grant button's frame, and it runs when the view is built, on every
 * onResume and after the settings screen returns. On API 23 and up, the grant button opens the
 * system overlay-permission screen for this package, or goes straight to
 * StartAccessibilityFragment when permission is already granted; Next leads there too.
 */
package tools.techno.navigationkey;

import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

public class StartDrawOverFragment extends Fragment {

    ImageView buttonAllowDrawingOverOtherApps;
    Button next;
    /**
     * Shows Next only when the overlay permission is granted; otherwise the grant button is shown.
     * Below API 23 the permission comes with the install, so Next shows.
     */
    void checkDrawingOverOtherApps() {


        // Skips the check before onCreateView has found the views or once the activity is
        // finishing.
        if( getActivity() != null && !getActivity().isFinishing() && buttonAllowDrawingOverOtherApps != null)
        {
            if (AppUtils.canDrawOverlays(getActivity())) {
                next.setVisibility(View.VISIBLE);
                // the button stands in a frame with its word; both show or go together
                ((View) buttonAllowDrawingOverOtherApps.getParent()).setVisibility(View.GONE);
                // Set again on each check, replacing the previous listener, so repeated checks
                // leave a single handler.
                next.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Replaces this step without a back-stack entry, so Back does not return
                        // here.
                        getFragmentManager().beginTransaction().replace(R.id.fragment_container, new StartAccessibilityFragment()).commit();

                    }
                });

            }else{
                next.setVisibility(View.GONE);
                ((View) buttonAllowDrawingOverOtherApps.getParent()).setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        checkDrawingOverOtherApps();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        View view=inflater.inflate(R.layout.fragment_start_drawover, container, false);
        buttonAllowDrawingOverOtherApps=(ImageView)view.findViewById(R.id.buttonAllowDrawingOverOtherApps);
        next=(Button)view.findViewById(R.id.btnnext);
        buttonAllowDrawingOverOtherApps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Below API 23 neither the overlay-permission screen nor Settings.canDrawOverlays
                // exists, so the tap does nothing.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    return;
                }
                if (Settings.canDrawOverlays(getActivity())) {
                    getFragmentManager().beginTransaction().replace(R.id.fragment_container, new StartAccessibilityFragment()).commit();
                }else{
                    // Request code 1 is not checked on return; onActivityResult only asks the
                    // system again, and that answer decides the layout.
                    startActivityForResult(
                            new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                    Uri.parse("package:" + getActivity().getPackageName())), 1);
                }

            }
        });
        // Sets the first layout before the view is returned, using the views just found.
        checkDrawingOverOtherApps();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rechecks each time the fragment resumes, so a grant made outside the result flow is
        // still picked up.
        checkDrawingOverOtherApps();
    }
}
