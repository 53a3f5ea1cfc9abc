/*
 * Looks up a framework module by URL through reflection on ModuleManager.getModule, accepting
 * either a list of modules or a single module as the result.
 */
package app.util;

import com.android.thinkive.framework.module.IModule;
import com.android.thinkive.framework.module.ModuleManager;

import java.lang.reflect.Method;
import java.util.List;

public class LogoutManager {

    public static IModule findModule(String moduleUrl) {
        IModule module = null;
        try {
            // 通过反射调用 ModuleManager.getModule，结果可能是模块列表或单个模块
            Method method = ModuleManager.class.getDeclaredMethod("getModule", String.class);
            Object result = method.invoke(ModuleManager.getInstance(), moduleUrl);
            if (result != null && result instanceof List && ((List) result).size() != 0) {
                // A non-empty list yields its last element; an empty list, null, any other type or
                // any reflection failure gives null.
                module = (IModule) ((List) result).get(((List) result).size() - 1);
            } else if (result != null && result instanceof IModule) {
                module = (IModule) result;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return module;
    }
}
