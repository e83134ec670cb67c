/*
 * Holds the emoji bar's settings: four chosen emojis plus margin and size values that EmojiView
 * applies in pixels.
 */
package tools.techno.navigationkey;

public class EmojiPreferencesData {
    private EmojiData emoji1;
    private EmojiData emoji2;
    private EmojiData emoji3;
    private EmojiData emoji4;
    /**
     * The pixel gap EmojiView places after each of the first three emojis, to the right in a row
     * or below in a column.
     */
    private int margins;
    /**
     * Extra text size in pixels, added on top of the emoji_min_size resource.
     */
    private int size;

    public EmojiData getEmoji1() {
        return emoji1;
    }

    public EmojiData getEmoji2() {
        return emoji2;
    }

    public EmojiData getEmoji3() {
        return emoji3;
    }

    public EmojiData getEmoji4() {
        return emoji4;
    }

    public int getMargins() {
        return margins;
    }

    public int getSize() {
        return size;
    }

    public void setEmoji1(EmojiData emoji1) {
        this.emoji1 = emoji1;
    }

    public void setEmoji2(EmojiData emoji2) {
        this.emoji2 = emoji2;
    }

    public void setEmoji3(EmojiData emoji3) {
        this.emoji3 = emoji3;
    }

    public void setEmoji4(EmojiData emoji4) {
        this.emoji4 = emoji4;
    }

    public void setMargins(int margins) {
        this.margins = margins;
    }

    public void setSize(int size) {
        this.size = size;
    }
}
