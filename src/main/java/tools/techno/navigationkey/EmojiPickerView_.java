/*
 * Builds a custom view that fills itself with the view_emoji_picker layout and then binds three
 * text views from it. Each constructor registers the instance as a listener on its own notifier.
 * onFinishInflate inflates the layout once and fires that notifier, and the callback looks up the
 * text views by id before calling afterViews. The static build methods create an instance and call
 * onFinishInflate themselves, because a view made in code does not go through the XML inflation
 * that would otherwise trigger it.
 */
package tools.techno.navigationkey;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class EmojiPickerView_ extends EmojiPickerView
    implements HasViews, OnViewChangedListener
{

    /**
     * Keeps the layout from being inflated a second time if onFinishInflate runs more than once.
     */
    private boolean alreadyInflated_ = false;

    /**
     * Each instance has its own notifier, so a notification reaches only this view's listener.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public EmojiPickerView_(Context context) {
        super(context);
        init_();
    }

    public EmojiPickerView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public EmojiPickerView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public EmojiPickerView_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    public static EmojiPickerView build(Context context) {
        EmojiPickerView_ instance = new EmojiPickerView_(context);
        instance.onFinishInflate();
        return instance;
    }

    public static EmojiPickerView build(Context context, AttributeSet attrs) {
        EmojiPickerView_ instance = new EmojiPickerView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static EmojiPickerView build(Context context, AttributeSet attrs, int defStyle) {
        EmojiPickerView_ instance = new EmojiPickerView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    public static EmojiPickerView build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        EmojiPickerView_ instance = new EmojiPickerView_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // The shared current notifier is swapped for this instance's one just long enough to
        // register the listener, then put back so other code keeps the notifier it had.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // The layout's children are attached to this view itself, which is why findViewById on
            // this view can reach them.
            inflate(getContext(), R.layout.view_emoji_picker, this);
            // Binding has to wait until here: before inflation the ids below do not exist among
            // this view's children.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        textViewEmoji = (TextView) hasViews.internalFindViewById(R.id.textViewEmoji);
        textViewEmojiName = (TextView) hasViews.internalFindViewById(R.id.textViewEmojiName);
        textViewNumber = (TextView) hasViews.internalFindViewById(R.id.textViewNumber);
        // Called only after all three fields are assigned, so afterViews can use them; an id
        // absent from the layout would leave its field null.
        afterViews();
    }

}
