/*
 * Collects @Subscribe methods with exactly one parameter from a class and its direct superclass,
 * and caches each non-empty result by class name in a map shared by all instances.
 */
package app.eventbus;

import com.drateto.core.mitakebus.DratetoException;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SubscriberFinder {

    public static final Map<String, List<SubscriberMethod>> methodCache = new HashMap<>();

    public List<SubscriberMethod> findSubscriberMethods(Class subscriberClass) {
        List<SubscriberMethod> subscriberMethods;

        // Cache access is synchronized on the map itself; two threads that miss at once both scan,
        // and the later put wins with an equal list.
        synchronized (methodCache) {
            subscriberMethods = methodCache.get(subscriberClass.getName());
        }

        if (subscriberMethods != null) {
            return subscriberMethods;
        }
        subscriberMethods = new ArrayList();
        Method[] methods = subscriberClass.getDeclaredMethods();
        Method[] superClassMethods = subscriberClass.getSuperclass().getDeclaredMethods();
        Method[] allMethods = new Method[methods.length + superClassMethods.length];
        System.arraycopy(methods, 0, allMethods, 0, methods.length);
        System.arraycopy(superClassMethods, 0, allMethods, methods.length, superClassMethods.length);
        for (Method method : allMethods) {
            // Made accessible before the annotation check so private handlers can later be invoked
            // by EventBus.
            method.setAccessible(true);
            if (method.isAnnotationPresent(Subscribe.class)) {
                Class<?>[] parameterTypes = method.getParameterTypes();
                if (parameterTypes == null || parameterTypes.length != 1) {
                    continue;
                }
                subscriberMethods.add(new SubscriberMethod(method, parameterTypes[0]));
            }
        }

        // An empty result throws DratetoException and is not cached, so every register of such a
        // class rescans and throws again.
        if (subscriberMethods.isEmpty()) {
            throw new DratetoException("Subscriber " + subscriberClass
                    + " has no " + " methods called onDrateto");
        } else {
            synchronized (methodCache) {
                methodCache.put(subscriberClass.getName(), subscriberMethods);
            }
            return subscriberMethods;
        }
    }
}
