/*
 * Shows a selected emoji, its name and a number in a horizontal row, and on tap opens a dialog
 * with a four-column grid of emojis read from the emojis.json asset. A tap runs onClick, which
 * builds the dialog; preloadEmojis then shows a spinner and starts loadEmojis on a background
 * thread. loadEmojis parses and filters the asset and passes the result to onEmojiLoaded on the UI
 * thread, which installs the adapter. A grid click comes back through onItemClicked, which closes
 * the dialog, stores the choice, refreshes the row and notifies the listener. The dialog views are
 * fields set in onClick, so preloadEmojis and loadEmojis depend on onClick having run first.
 */
package tools.techno.navigationkey;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Paint;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_emoji_picker)
public class EmojiPickerView extends LinearLayout implements View.OnClickListener, ItemClickListener {

    @ViewById
    TextView textViewEmoji;

    @ViewById
    TextView textViewEmojiName;

    @ViewById
    TextView textViewNumber;

    /**
     * Stays null until setSelectedEmoji or a grid click sets it; while it is null, updateData
     * leaves the row as it is.
     */
    EmojiData selectedEmoji;
    EmojiChangedListener emojiChangedListener;
    /**
     * These dialog views and grid state are replaced on every onClick, so later callbacks always
     * work on the newest dialog.
     */
    View progressBar;
    View content;
    RecyclerView recyclerView;
    CheckBox checkBoxPopular;
    AlertDialog alertDialog;
    GridLayoutManager gridLayoutManager;
    /**
     * onItemClicked looks up the clicked item here by adapter position, so this must be the same
     * array that was handed to EmojiAdapter.
     */
    EmojiData[] data;
    Gson gson;
    int number;
    /**
     * Used only to test whether the default font can draw an emoji.
     */
    Paint paint = new Paint();

    public EmojiPickerView(Context context) {
        super(context);
        gson = new Gson();
    }

    public EmojiPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gson = new Gson();
    }

    public EmojiPickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        gson = new Gson();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public EmojiPickerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        gson = new Gson();
    }

    /**
     * Runs once the views are bound: pads the top and bottom, makes the whole row clickable, and
     * fills it if an emoji was set before binding.
     */
    @AfterViews
    @SuppressWarnings("deprecation")
    void afterViews() {
        setPadding(0, getResources().getDimensionPixelSize(R.dimen.emoji_picker_padding), 0,
                getResources().getDimensionPixelSize(R.dimen.emoji_picker_padding));
        setOrientation(HORIZONTAL);
        setOnClickListener(this);
        updateData();
    }

    /**
     * Hides emojis the font cannot draw. Paint.hasGlyph exists only from API 23, and on older
     * platforms the call throws NoSuchMethodError. The fallback accepts an emoji whose width is
     * under 1.25 times the reference width; for example, a 40 px reference allows anything under
     * 50 px.
     */
    @SuppressLint("NewApi")
    boolean canShowEmoji(final String emoji) {
        try {
            return paint.hasGlyph(emoji);
        } catch (NoSuchMethodError e) {
            // hasGlyph is unavailable: compare the width against a reference string instead
            return paint.measureText(emoji) < (paint.measureText("\u00f0\u0178\u0090\u00a7") * 1.25);
        }
    }

    public EmojiChangedListener getEmojiChangedListener() {
        return emojiChangedListener;
    }

    /**
     * Joins the asset line by line into one string (JSON does not need the line breaks) and has
     * Gson map it to an array; any read or parse error is printed and gives null.
     */
    EmojiData[] getEmojiData() {
        try {
            StringBuilder result = new StringBuilder();
            BufferedReader br = new BufferedReader(new InputStreamReader(
                    getContext().getAssets().open("emojis.json"), "UTF-8"));
            String line = br.readLine();
            while (line != null) {
                result.append(line);
                line = br.readLine();
            }
            br.close();
            return gson.fromJson(result.toString(), EmojiData[].class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public int getNumber() {
        return number;
    }

    public EmojiData getSelectedEmoji() {
        return selectedEmoji;
    }

    @Background
    void loadEmojis() {
        try {
            EmojiData[] result = getEmojiData();
            List<EmojiData> emojiDataList = new ArrayList<>();
            for (EmojiData emojiData : result) {
                if (emojiData == null)
                    continue;
                if ((emojiData.isHeader() || (emojiData.getEmoji() != null && canShowEmoji(emojiData.getEmoji())))
                        &&
                        (!checkBoxPopular.isChecked() || emojiData.isPopular()))
                    emojiDataList.add(emojiData);
            }
            EmojiData[] emojiData = emojiDataList.toArray(new EmojiData[emojiDataList.size()]);
            if (result != null)
                onEmojiLoaded(emojiData);
            else
                onEmojiError(emojiData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each tap builds a new dialog and its grid from scratch.
     */
    @Override
    public void onClick(View v) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_emojipicker, null);
        progressBar = view.findViewById(R.id.progressBar);
        content = view.findViewById(R.id.content);
        checkBoxPopular = ((CheckBox) view.findViewById(R.id.checkBoxPopular));
        recyclerView = ((RecyclerView) view.findViewById(R.id.recyclerView));
        // One divider goes between rows and the other between columns, giving grid lines.
        DividerItemDecoration dividerItemDecorationV = new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL);
        DividerItemDecoration dividerItemDecorationH = new DividerItemDecoration(getContext(), LinearLayoutManager.HORIZONTAL);
        dividerItemDecorationV.setDrawable(ContextCompat.getDrawable(getContext(), R.drawable.divider_custom_images));
        dividerItemDecorationH.setDrawable(ContextCompat.getDrawable(getContext(), R.drawable.divider_custom_images_w));
        recyclerView.setHasFixedSize(true);
        // Four columns; onEmojiLoaded makes headers span all four.
        gridLayoutManager = new GridLayoutManager(getContext(), 4);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.addItemDecoration(dividerItemDecorationV);
        recyclerView.addItemDecoration(dividerItemDecorationH);
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(R.string.emoji_pick);
        builder.setView(view);
        alertDialog = builder.create();
        alertDialog.show();
        // Toggling the filter rereads and refilters the whole asset.
        checkBoxPopular.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                preloadEmojis();
            }
        });
        preloadEmojis();
    }

    @UiThread
    void onEmojiError(EmojiData[] emojis) {

    }

    /**
     * Returns early if no dialog has been built. Headers and null slots take all 4 spans, so each
     * starts a row of its own. For example, [header, a, b, c, d, e] shows the header, then a to d,
     * then e alone. Positions outside the captured array fall back to one span.
     */
    @UiThread
    void onEmojiLoaded(final EmojiData[] emojis) {
        if (recyclerView == null || progressBar == null || getContext() == null)
            return;
        data = emojis;
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (position < 0 || position > emojis.length - 1)
                    return 1;
                else {
                    EmojiData emojiData = emojis[position];
                    if (emojiData == null || emojiData.isHeader())
                        return 4;
                    else
                        return 1;
                }

            }
        });
        recyclerView.setAdapter(new EmojiAdapter(getContext(), emojis, this));
        progressBar.setVisibility(View.GONE);
        content.setVisibility(View.VISIBLE);
    }

    /**
     * EmojiAdapter calls this with a position in data. Names are shown in sentence case, so
     * "GRINNING FACE" becomes "Grinning face". Unlike updateData, this leaves textViewNumber
     * untouched.
     */
    @Override
    public void onItemClicked(int position) {
        if (alertDialog != null && alertDialog.isShowing())
            alertDialog.dismiss();
        selectedEmoji = data[position];
        textViewEmoji.setText(selectedEmoji.getEmoji());
        if (selectedEmoji.getName() != null) {
            String temp = selectedEmoji.getName();
            textViewEmojiName.setText(temp.substring(0, 1).toUpperCase() + temp.substring(1).toLowerCase());
        } else
            textViewEmojiName.setText("---");
        if (emojiChangedListener != null)
            emojiChangedListener.onEmojiChanged(selectedEmoji, this);
    }

    /**
     * Hides the grid and shows the spinner before the load; onEmojiLoaded reverses both.
     */
    @UiThread
    void preloadEmojis() {
        content.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        loadEmojis();
    }

    public void setEmojiChangedListener(EmojiChangedListener emojiChangedListener) {
        this.emojiChangedListener = emojiChangedListener;
    }

    /**
     * Each setter refreshes the row through updateData.
     */
    public void setNumber(int number) {
        this.number = number;
        updateData();
    }

    public void setSelectedEmoji(EmojiData selectedEmoji) {
        this.selectedEmoji = selectedEmoji;
        updateData();
    }

    /**
     * Posted to the UI thread, so the setters can be called from any thread. A missing emoji shows
     * "-" and a missing name "---", and the name gets the same sentence case as in onItemClicked.
     */
    @UiThread
    void updateData() {
        if (selectedEmoji == null)
            return;
        textViewEmoji.setText(selectedEmoji.getEmoji() != null ? selectedEmoji.getEmoji() : "-");
        if (selectedEmoji.getName() != null) {
            String temp = selectedEmoji.getName();
            textViewEmojiName.setText(temp.substring(0, 1).toUpperCase() + temp.substring(1).toLowerCase());
        } else
            textViewEmojiName.setText("---");

        textViewNumber.setText(number + "");
    }
}
