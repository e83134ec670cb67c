/*
 * Shows four emojis from an EmojiPreferencesData in a row or a column. afterViews chooses the
 * orientation from the display rotation, the isTablet resource and the stayHorizontal flag, then
 * update copies the emoji texts, sizes and margins onto the four text views.
 * setEmojiPreferencesData and setStayHorizontal rerun this path. stayHorizontal survives saving
 * and restoring state because the parent state is wrapped in a Bundle.
 */
package tools.techno.navigationkey;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Surface;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_emoji)
public class EmojiView extends LinearLayout {

    @ViewById
    TextView textView1;

    @ViewById
    TextView textView2;

    @ViewById
    TextView textView3;

    @ViewById
    TextView textView4;

    /**
     * Captured in afterViews and not refreshed otherwise, so it holds the rotation from the latest
     * afterViews call.
     */
    int rotation;
    boolean isTablet = false;
    EmojiPreferencesData emojiPreferencesData;
    boolean stayHorizontal = false;

    public EmojiView(Context context) {
        super(context);
    }

    public EmojiView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public EmojiView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public EmojiView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @AfterViews
    public void afterViews() {
        if (getContext() == null)
            return;
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        rotation = wm.getDefaultDisplay().getRotation();
        isTablet = getResources().getBoolean(R.bool.isTablet);

        // Horizontal on tablets, when forced, or at natural or upside-down rotation; a phone at
        // ROTATION_90 without the flag gets a column. updateMargins repeats this same test.
        if (isTablet || stayHorizontal || rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180)
            setOrientation(HORIZONTAL);
        else
            setOrientation(VERTICAL);

        // Turning clipping off lets glyphs larger than their text view draw past the bounds
        // instead of being cut off.
        setClipChildren(false);
        if (Build.VERSION.SDK_INT >= 21)
            setClipToOutline(false);
        setGravity(Gravity.CENTER);
        update();

    }

    public EmojiPreferencesData getEmojiPreferencesData() {
        return emojiPreferencesData;
    }

    public boolean isStayHorizontal() {
        return stayHorizontal;
    }

    /**
     * Reads the flag from the Bundle written by onSaveInstanceState and passes the unwrapped
     * parent state on; any other state type goes straight to the parent.
     */
    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            setStayHorizontal(bundle.getBoolean("stayHorizontal"));
            state = bundle.getParcelable("superState");
        }
        super.onRestoreInstanceState(state);
    }

    /**
     * The keys here must match the ones onRestoreInstanceState reads.
     */
    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable state = super.onSaveInstanceState();
        Bundle wrapper = new Bundle();
        wrapper.putParcelable("superState", state);
        wrapper.putBoolean("stayHorizontal", stayHorizontal);
        return wrapper;
    }

    public void setEmojiPreferencesData(EmojiPreferencesData emojiPreferencesData) {
        this.emojiPreferencesData = emojiPreferencesData;
        update();
    }

    public void setStayHorizontal(boolean stayHorizontal) {
        this.stayHorizontal = stayHorizontal;
        // Rerunning afterViews applies the new orientation, margins and sizes at once.
        afterViews();
    }

    /**
     * Skips until the views are bound and data is set. The fourth view gets no margin, so no gap
     * follows the last emoji. Text size is emoji_min_size plus the stored size in pixels; a
     * minimum of 40 and a size of 12 give 52 px.
     */
    void update() {
        if (getContext() == null || textView1 == null || emojiPreferencesData == null)
            return;
        textView1.setText(emojiPreferencesData.getEmoji1().getEmoji());
        textView2.setText(emojiPreferencesData.getEmoji2().getEmoji());
        textView3.setText(emojiPreferencesData.getEmoji3().getEmoji());
        textView4.setText(emojiPreferencesData.getEmoji4().getEmoji());
        updateMargins(textView1);
        updateMargins(textView2);
        updateMargins(textView3);
        textView1.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getInteger(R.integer.emoji_min_size) + emojiPreferencesData.getSize());
        textView2.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getInteger(R.integer.emoji_min_size) + emojiPreferencesData.getSize());
        textView3.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getInteger(R.integer.emoji_min_size) + emojiPreferencesData.getSize());
        textView4.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getInteger(R.integer.emoji_min_size) + emojiPreferencesData.getSize());
    }

    /**
     * Puts the gap to the right in a row and below in a column, and zeroes the other margin so an
     * orientation change leaves no old gap. setLayoutParams is needed for the change to take
     * effect.
     */
    void updateMargins(TextView textView) {
        if (textView == null || emojiPreferencesData == null)
            return;
        LayoutParams layoutParams = (LayoutParams) textView.getLayoutParams();
        if (isTablet || stayHorizontal || rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) {
            layoutParams.rightMargin = emojiPreferencesData.getMargins();
            layoutParams.bottomMargin = 0;
        } else {
            layoutParams.rightMargin = 0;
            layoutParams.bottomMargin = emojiPreferencesData.getMargins();
        }
        textView.setLayoutParams(layoutParams);
    }
}
