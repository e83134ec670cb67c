package tools.techno.navigationkey;

/**
 * One SELECTED_PACKAGES row: the package, whether its custom colour is used, whether it is black
 * listed (1 each) and its custom colour.
 */
public class OneAppInfoModel {
    private String packageName;
    private int useCustom;
    private int blackList;
    private int customColor;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public int getUseCustom() {
        return useCustom;
    }

    public void setUseCustom(int useCustom) {
        this.useCustom = useCustom;
    }

    public int getBlackList() {
        return blackList;
    }

    public void setBlackList(int blackList) {
        this.blackList = blackList;
    }

    public int getCustomColor() {
        return customColor;
    }

    public void setCustomColor(int customColor) {
        this.customColor = customColor;
    }
}
