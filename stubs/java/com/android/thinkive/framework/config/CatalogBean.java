// Stand-in for the hybrid web framework's catalog entry (outside code that no registry serves).
package com.android.thinkive.framework.config;

public class CatalogBean {
    private final String name;
    private final String value;

    public CatalogBean(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
