package com.alrano.android.mgsdk.mvc.model;

import com.alrano.util.android.BitmapLoader;

/**
 * A third-party login entry from init's ThirdLoginList.
 */
public class ThirdLogin {
    String id;
    String name;
    String icon;
    String used;
    BitmapLoader iconLoader;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setUsed(String used) {
        this.used = used;
    }

    /**
     * Created on first use; it starts loading the icon URL at once.
     */
    public synchronized BitmapLoader getIconLoader() {
        if (iconLoader == null) {
            iconLoader = new BitmapLoader();
            iconLoader.setUri(icon);
        }
        return iconLoader;
    }
}
