/*
 * Returns a fresh one-element iterator over a new DefaultServiceProvider instead of scanning for
 * providers, and wraps anything thrown while building it in a ServiceConfigurationError.
 */
package app.service;

import java.util.Arrays;
import java.util.Iterator;
import java.util.ServiceConfigurationError;

import provider.DefaultServiceProvider;

public final class PrimaryServiceLoader
{
    public static Iterator<ServiceProvider> providers()
    {
        try {
            return Arrays.asList(new ServiceProvider[]{new DefaultServiceProvider()}).iterator();
        } catch (Throwable t) {
            throw new ServiceConfigurationError(t.getMessage(), t);
        }
    }
}
