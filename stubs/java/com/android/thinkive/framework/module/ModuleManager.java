// Stand-in for the hybrid web framework's module registry (outside code that no registry serves):
// modules by name; several may share a name (one page opened over another), the last one
// registered answers.
package com.android.thinkive.framework.module;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ModuleManager {
    private static ModuleManager instance;
    private final Map<String, List<IModule>> modules = new LinkedHashMap<>();
    /** Registered modules, oldest first. */
    private final List<IModule> order = new ArrayList<>();

    public static synchronized ModuleManager getInstance() {
        if (instance == null) {
            instance = new ModuleManager();
        }
        return instance;
    }

    public synchronized void registerModule(IModule module, String name) {
        List<IModule> list = modules.get(name);
        if (list == null) {
            modules.put(name, list = new ArrayList<>());
        }
        list.remove(module);
        list.add(module);
        order.remove(module);
        order.add(module);
    }

    /** A web module registers under the name of its web view. */
    public void registerModule(IWebModule module) {
        registerModule(module, module.returnWebViewName());
    }

    public synchronized void unRegisterModule(String name, IModule module) {
        List<IModule> list = modules.get(name);
        if (list != null) {
            list.remove(module);
            if (list.isEmpty()) {
                modules.remove(name);
            }
        }
        for (List<IModule> rest : modules.values()) {
            if (rest.contains(module)) {
                return;
            }
        }
        order.remove(module);
    }

    /** The web module registered last (the page on top), or null. */
    public synchronized IWebModule getTopWebModule() {
        for (int i = order.size() - 1; i >= 0; i--) {
            if (order.get(i) instanceof IWebModule) {
                return (IWebModule) order.get(i);
            }
        }
        return null;
    }

    /** The module last registered under the name, or null. */
    public synchronized IModule getModule(String name) {
        List<IModule> list = modules.get(name);
        return list == null ? null : list.get(list.size() - 1);
    }

    public void sendModuleMessage(ModuleMessage message) {
        Set<IModule> targets = new LinkedHashSet<>();
        synchronized (this) {
            for (Map.Entry<String, List<IModule>> e : modules.entrySet()) {
                if (e.getKey().equals(message.getFromModule())) {
                    continue;
                }
                if ("*".equals(message.getToModule()) || e.getKey().equals(message.getToModule())) {
                    targets.addAll(e.getValue());
                }
            }
        }
        for (IModule module : targets) {
            module.onModuleMessage(message);
        }
    }
}
