/*
 * Builds a ServiceRegistry at construction from the c() result of a ServiceRegistrarParser created
 * for the given context, and keeps both the context and the registry.
 */
package app.service;

import android.content.Context;

import com.huawei.agconnect.core.impl.ServiceRegistrarParser;

import app.provider.BaseServiceProvider;

public class ServiceProvider extends BaseServiceProvider {
    public final Context context;
    public final ServiceRegistry registry;

    public ServiceProvider(final Context context) {
        this.context = context;
        ServiceRegistrarParser parser = new ServiceRegistrarParser(context);
        registry = new ServiceRegistry(parser.c());
    }
}
