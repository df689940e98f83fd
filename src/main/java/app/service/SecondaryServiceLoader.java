/*
 * Works like the primary loader for SecondaryServiceProvider: each call builds a new
 * DefaultSecondaryServiceProvider, returns it as the only element, and turns any construction
 * failure into a ServiceConfigurationError.
 */
package app.service;

import core.SecondaryServiceProvider;

import java.util.Arrays;
import java.util.Iterator;
import java.util.ServiceConfigurationError;

import provider.DefaultSecondaryServiceProvider;

public final class SecondaryServiceLoader
{
    public static Iterator<SecondaryServiceProvider> providers()
    {
        try {
            return Arrays.asList(new SecondaryServiceProvider[]{new DefaultSecondaryServiceProvider()}).iterator();
        } catch (Throwable t) {
            throw new ServiceConfigurationError(t.getMessage(), t);
        }
    }
}
