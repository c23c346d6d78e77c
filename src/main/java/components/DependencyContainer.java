package components;

import java.util.Set;

import providers.ValueProvider;

/**
 * Lookup interface for dependencies by class or key, returned as direct values, providers or sets;
 * get is shorthand for getDependency.
 */
public interface DependencyContainer {
    Object getDependency(Class<?> type);

    ValueProvider getProvider(DependencyKey key);

    Set<?> getSetDependency(DependencyKey key);

    ValueProvider getProviderByClass(Class<?> type);

    Object getDependencyByKey(DependencyKey key);

    ValueProvider getSetProvider(DependencyKey key);

    default Object get(Class<?> type) {
        return getDependency(type);
    }
}
