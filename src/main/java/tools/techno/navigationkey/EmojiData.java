/*
 * Plain record for one row of an emoji list: either a glyph with its name and category, or a
 * header row whose name is the category title. EmojiActivity stores it through Gson by field name,
 * so renaming a field detaches previously saved JSON from it.
 */
package tools.techno.navigationkey;

public class EmojiData {
    private String category;
    private String emoji;
    private String name;
    /**
     * Both flags default to false, which is also what they stay when saved JSON lacks them.
     */
    private boolean header = false;
    private boolean popular = false;

    public String getCategory() {
        return category;
    }

    public String getEmoji() {
        return emoji;
    }

    public String getName() {
        return name;
    }

    public boolean isHeader() {
        return header;
    }

    public boolean isPopular() {
        return popular;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setEmoji(String emoji) {
        this.emoji = emoji;
    }

    public void setHeader(boolean header) {
        this.header = header;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPopular(boolean popular) {
        this.popular = popular;
    }
}
