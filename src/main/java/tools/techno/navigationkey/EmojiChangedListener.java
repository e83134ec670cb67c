/*
 * Callback through which a picker reports a chosen emoji together with itself, letting one
 * listener serve several pickers.
 */
package tools.techno.navigationkey;

public interface EmojiChangedListener {
    void onEmojiChanged(EmojiData emojiData, EmojiPickerView emojiPickerView);
}
