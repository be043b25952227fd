/*
 * Wraps a ServiceLookup call with a fixed Context and parameter map as a Callable, so the lookup
 * runs only when call is invoked, for example by an executor, and its String result is returned
 * unchanged.
 */
package app.core;

import android.content.Context;

import java.util.HashMap;
import java.util.concurrent.Callable;

class DeferredLookupTask implements Callable {

    final ServiceLookup resolver;
    final Context context;
    final HashMap params;

    DeferredLookupTask(ServiceLookup lookup, Context ctx, HashMap hashMap)
    {
        resolver = lookup;
        context = ctx;
        params = hashMap;
    }

    @Override
    public Object call() {
        return invokeLookup();
    }

    public String invokeLookup(){
        return resolver.lookup(context, params);
    }
}
