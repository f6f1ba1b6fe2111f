package com.rg.android.newspaper.main.objects;

/**
 * A section of a tab's bar: its name and the link of its feed. A local section (the saved
 * materials) has no feed.
 */
public class section {
    private final String name;
    private final String link;
    private String itemType = "";
    private boolean local;

    public section(String name, String link) {
        this.name = name;
        this.link = link;
    }

    public String getName() {
        return name;
    }

    public String getLink() {
        return link;
    }

    public String getItemType() {
        return itemType;
    }

    public void setItemType(String itemType) {
        this.itemType = itemType;
    }

    public void setLocal() {
        local = true;
    }

    public boolean isLocal() {
        return local;
    }
}
