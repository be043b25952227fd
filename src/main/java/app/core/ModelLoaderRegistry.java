/*
 * Maps a model class and a resource class to a factory, then builds and caches the ModelConverter
 * it makes. getModelLoader tries the cache first, then an exact factory match, then a factory
 * registered for a supertype of the model class. A miss is cached as a sentinel converter, so
 * later lookups return null without searching again. Adding or removing a factory empties the
 * whole cache, and each public method is synchronized on the registry.
 */
package app.core;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class ModelLoaderRegistry {
    /**
     * Sentinel stored in the cache for a pair with no factory; getModelLoader turns it into null,
     * so its build is not reached through this class.
     */
    private static final ModelConverter<Object, Object> nullModelLoader = new ModelConverter<Object, Object>() {
        @Override
        public LoadResult build(Object o, int i, int i1) {
            throw new NoSuchMethodError("This should never be called!");
        }

        @Override
        public String toString() {
            return "NULL_MODEL_LOADER";
        }
    };
    /**
     * The application context is kept instead of the given one and is handed to every factory's
     * build.
     */
    private final Context appContext;
    /**
     * Nested maps: model class, then resource class, then factory.
     */
    private final Map<Class, Map<Class, LoaderFactory>> factories = new HashMap<>();
    private final Map<Class, Map<Class, ModelConverter>> cachedLoaders = new HashMap<>();

    public ModelLoaderRegistry(Context context) {
        this.appContext = context.getApplicationContext();
    }

    public synchronized <T, Y> LoaderFactory<T, Y> removeFactory(Class<T> modelClass, Class<Y> resourceClass) {
        // Cleared first so no converter built from the removed factory can still be served.
        this.cachedLoaders.clear();
        Map<Class, LoaderFactory> byResourceClass = this.factories.get(modelClass);
        return byResourceClass != null ? (LoaderFactory) byResourceClass.remove(resourceClass) : null;
    }

    public synchronized <T, Y> LoaderFactory<T, Y> addFactory(Class<T> modelClass, Class<Y> resourceClass, LoaderFactory<T, Y> factory) {
        LoaderFactory<T, Y> removed;
        // Any new factory can change what a pair resolves to, including pairs that fell back to a
        // supertype, so every cached converter is dropped.
        this.cachedLoaders.clear();
        Map<Class, LoaderFactory> byResourceClass = this.factories.get(modelClass);
        if (byResourceClass == null) {
            byResourceClass = new HashMap<>();
            this.factories.put(modelClass, byResourceClass);
        }
        removed = (LoaderFactory) byResourceClass.put(resourceClass, factory);
        // The replaced factory is only handed back if no other registration still uses it.
        if (removed != null) {
            for (Map<Class, LoaderFactory> factories : this.factories.values()) {
                if (factories.containsValue(removed)) {
                    removed = null;
                    break;
                }
            }
        }
        return removed;
    }

    @Deprecated
    public synchronized <T, Y> ModelConverter<T, Y> buildModelLoader(Class<T> modelClass, Class<Y> resourceClass, @SuppressWarnings("unused") Context context) {
        // The context argument is ignored; the registry's application context is used instead.
        return getModelLoader(modelClass, resourceClass);
    }

    public synchronized <T, Y> ModelConverter<T, Y> getModelLoader(Class<T> model, Class<Y> resource) {
        LoaderFactory<T, Y> factory;
        ModelConverter<T, Y> result = getCachedLoader(model, resource);
        if (result != null) {
            // The anonymous sentinel keeps identity equality, so only the cached sentinel itself
            // matches.
            if (nullModelLoader.equals(result)) {
                return null;
            }
            return result;
        }
        factory = findFactory(model, resource);
        if (factory != null) {
            // The factory receives the registry itself and may look up other loaders from it;
            // those calls re-enter the same monitor on this thread, which Java locks allow.
            result = factory.build(this.appContext, this);
            cacheLoader(model, resource, result);
        } else {
            // Caching the miss means a later lookup for this pair skips the search until a factory
            // is added or removed.
            cacheNullLoader(model, resource);
        }
        return result;
    }

    private <T, Y> void cacheNullLoader(Class<T> modelClass, Class<Y> resourceClass) {
        cacheLoader(modelClass, resourceClass, (ModelConverter) nullModelLoader);
    }

    @SuppressWarnings("unchecked")
    private <T, Y> void cacheLoader(Class<T> modelClass, Class<Y> resourceClass, ModelConverter<T, Y> modelLoader) {
        Map<Class, ModelConverter> byResourceClass = this.cachedLoaders.get(modelClass);
        if (byResourceClass == null) {
            byResourceClass = new HashMap<>();
            this.cachedLoaders.put(modelClass, byResourceClass);
        }
        byResourceClass.put(resourceClass, modelLoader);
    }

    @SuppressWarnings("unchecked")
    private <T, Y> ModelConverter<T, Y> getCachedLoader(Class<T> modelClass, Class<Y> resourceClass) {
        Map<Class, ModelConverter> byResourceClass = this.cachedLoaders.get(modelClass);
        return byResourceClass != null ? (ModelConverter) byResourceClass.get(resourceClass) : null;
    }

    @SuppressWarnings("unchecked")
    private <T, Y> LoaderFactory<T, Y> findFactory(Class<T> modelClass, Class<Y> resourceClass) {
        LoaderFactory<T, Y> result = null;
        Map<Class, LoaderFactory> byResourceClass = this.factories.get(modelClass);
        if (byResourceClass != null) {
            result = byResourceClass.get(resourceClass);
        }
        if (result == null) {
            // Fall back to factories registered for a supertype of the model class.
            for (Class<?> registeredModelClass : this.factories.keySet()) {
                // keySet order of a HashMap is not fixed, so when several supertypes each have a
                // factory for the resource class, which one is found first is not defined.
                if (registeredModelClass.isAssignableFrom(modelClass)) {
                    Map<Class, LoaderFactory> currentResourceClasses = this.factories.get(registeredModelClass);
                    // A matching supertype with no factory for this resource class does not end
                    // the loop; the search stops at the first one that has one.
                    if (!(currentResourceClasses == null || (result = currentResourceClasses.get(resourceClass)) == null)) {
                        break;
                    }
                }
            }
        }
        return result;
    }
}
