/*
 * Builds a custom view that fills itself with the view_emoji layout and binds four text views from
 * it. The constructors register the instance on a notifier of its own. onFinishInflate inflates
 * the layout once and then notifies, and the callback looks up each text view by id and calls
 * afterViews. The build methods call onFinishInflate directly after construction, because a view
 * created in code gets no XML inflation to trigger that call.
 */
package tools.techno.navigationkey;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class EmojiView_ extends EmojiView
    implements HasViews, OnViewChangedListener
{

    /**
     * Set on the first onFinishInflate, so a repeated call skips inflation and notification and
     * only reaches the parent's onFinishInflate.
     */
    private boolean alreadyInflated_ = false;

    /**
     * Private to this instance, so notifying it reaches only this view's own listener.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public EmojiView_(Context context) {
        super(context);
        init_();
    }

    public EmojiView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public EmojiView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public EmojiView_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_();
    }

    public static EmojiView build(Context context) {
        EmojiView_ instance = new EmojiView_(context);
        instance.onFinishInflate();
        return instance;
    }

    public static EmojiView build(Context context, AttributeSet attrs) {
        EmojiView_ instance = new EmojiView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static EmojiView build(Context context, AttributeSet attrs, int defStyle) {
        EmojiView_ instance = new EmojiView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    public static EmojiView build(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        EmojiView_ instance = new EmojiView_(context, attrs, defStyleAttr, defStyleRes);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // The shared current notifier is replaced only while registering, then restored to
        // whatever it was before.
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
            // Adds the layout's views as children of this view, which is where findViewById looks.
            inflate(getContext(), R.layout.view_emoji, this);
            // Must follow inflation; run earlier, the lookups below would find no children.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        textView1 = (TextView) hasViews.internalFindViewById(R.id.textView1);
        textView2 = (TextView) hasViews.internalFindViewById(R.id.textView2);
        textView3 = (TextView) hasViews.internalFindViewById(R.id.textView3);
        textView4 = (TextView) hasViews.internalFindViewById(R.id.textView4);
        // Runs after all four fields are set; any id missing from the layout leaves its field
        // null.
        afterViews();
    }

}
