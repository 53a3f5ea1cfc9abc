/*
 * Indexes service components by the class each one reports through getServiceClass. A null list
 * leaves both maps empty, and a later component with the same class replaces the earlier one.
 */
package app.service;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.component.ServiceComponent;

public final class ServiceRegistry {
    public Map<Class<?>, ServiceComponent> serviceMap = new HashMap<>();
    public Map<Class<?>, Object> instanceMap = new HashMap<>();

    public ServiceRegistry(List<ServiceComponent> serviceList) {
        if (serviceList == null) {
            return;
        }
        for (ServiceComponent service : serviceList) {
            serviceMap.put(service.getServiceClass(), service);
        }
    }

}
