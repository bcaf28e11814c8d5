package com.syrelio.AllINOneSticker.model;

/**
 * One entry of the "other apps" dialog: icon drawable, name and store package.
 */
public class Apps {
    private int icon;
    private String name;
    private String packagename;

    public Apps(int icon, String name, String packagename) {
        this.icon = icon;
        this.name = name;
        this.packagename = packagename;
    }

    public int getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public String getPackagename() {
        return packagename;
    }
}
