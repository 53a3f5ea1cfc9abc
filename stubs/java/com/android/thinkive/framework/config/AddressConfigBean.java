// Stand-in for the hybrid web framework's address entry (outside code that no registry serves):
// one or more server addresses separated by "|", the first one has priority.
package com.android.thinkive.framework.config;

public class AddressConfigBean {
    private final String value;

    public AddressConfigBean(String value) {
        this.value = value;
    }

    public String getPriorityValue() {
        return value.split("\\|")[0].trim();
    }
}
