/*
 * Checks how EmojiActivity reads emoji settings, first from the SQLite settings table and then
 * from the generated shared preferences. It falls back to the defaults when nothing is stored,
 * when the stored text is not valid JSON, or when the JSON has the wrong shape. It also checks
 * that the picker's popular checkbox narrows the picker's data to popular entries, with a header
 * first.
 */
package tools.techno.navigationkey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ContextThemeWrapper;
import android.widget.CheckBox;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

public class EmojiTest extends AppTestBase {

    @Test
    public void storedEmojiSettingsFallBackToTheDefaults() {
        // before any setting is saved, then with the row's empty default
        assertEquals(40, EmojiActivity.getEmojiPreferenceDatafromTable(app).getSize());
        db.saveSettingInt("ON_OFF", 1);
        EmojiPreferencesData defaults = EmojiActivity.getEmojiPreferenceDatafromTable(app);
        // The default first emoji is code point 0x1F603, built with Character.toChars because it
        // lies outside the Basic Multilingual Plane and needs a surrogate pair.
        assertEquals(new String(Character.toChars(0x1F603)), defaults.getEmoji1().getEmoji());
        assertEquals(40, defaults.getSize());
        assertEquals(app.getResources().getDimensionPixelSize(R.dimen.emoji_picker_default_space), defaults.getMargins());

        // Malformed JSON is not an error to the caller: size stays at the default 40.
        db.saveSettingString("EMOJI_PREFERENCE_DATA", "{not json");
        assertEquals(40, EmojiActivity.getEmojiPreferenceDatafromTable(app).getSize());
        db.saveSettingString("EMOJI_PREFERENCE_DATA", "{\"size\":7,\"margins\":3}");
        assertEquals(7, EmojiActivity.getEmojiPreferenceDatafromTable(app).getSize());

        AppPreferences_ preferences = new AppPreferences_(app);
        // Empty preferences and a JSON array instead of an object both give the default size 40.
        assertEquals(40, EmojiActivity.getEmojiPreferencesData(app, preferences).getSize());
        preferences.edit().emojiData().put("[1,2]").apply();
        assertEquals(40, EmojiActivity.getEmojiPreferencesData(app, preferences).getSize());
        // Copies the table's data (size 7, margins 3) into preferences; reading margins 3 back
        // shows the round trip.
        EmojiActivity.saveEmojiPreferencesData(EmojiActivity.getEmojiPreferenceDatafromTable(app), preferences);
        assertEquals(3, EmojiActivity.getEmojiPreferencesData(app, preferences).getMargins());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void popularFilterKeepsOnlyPopularEntries() {
        EmojiPickerView picker = EmojiPickerView_.build(new ContextThemeWrapper(app, R.style.AppTheme));
        // The click opens the picker dialog, and idle runs the work it posts.
        picker.performClick();
        idle(0);
        // The count before filtering, so the assertion can show that the filter shrank the list.
        int all = picker.data.length;
        ((CheckBox) ShadowDialog.getLatestDialog().findViewById(R.id.checkBoxPopular)).setChecked(true);
        idle(0);

        assertTrue(picker.data.length > 0 && picker.data.length < all);
        for (EmojiData emojiData : picker.data) {
            assertTrue(emojiData.isPopular());
        }
        // The header stays first and also passes isPopular, since every entry was checked above.
        assertTrue(picker.data[0].isHeader());
    }
}
