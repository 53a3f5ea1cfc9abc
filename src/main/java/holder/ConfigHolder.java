/*
 * Pairs a bc_2 config with a name; both are set in the constructor and remain writable through the
 * public fields.
 */
package holder;

import com.huawei.hianalytics.ab.cd.ab.bc_2;

public class ConfigHolder {
    public String name;
    public bc_2 config;

    public ConfigHolder(bc_2 config, String name) {
        this.config = config;
        this.name = name;
    }

    public bc_2 getConfig() {
        return config;
    }

    public String getName() {
        return name;
    }

}
