/*
 * Dagger factory that builds MessagingDatabase from an OptixDb provider. get() asks the provider
 * for an OptixDb and builds a new MessagingDatabase on each call. newInstance takes an OptixDb
 * directly and skips the provider.
 */
package prilatia.net.optixapp.api.messagingRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

import prilatia.net.optixapp.utilities.OptixDb;

public final class MessagingDatabase_Factory implements Factory<MessagingDatabase> {
    private final Provider<OptixDb> databaseProvider;

    public MessagingDatabase_Factory(Provider<OptixDb> databaseProvider) {
        this.databaseProvider = databaseProvider;
    }

    @Override
    public MessagingDatabase get() {
        return new MessagingDatabase(databaseProvider.get());
    }

    public static MessagingDatabase_Factory create(Provider<OptixDb> databaseProvider) {
        return new MessagingDatabase_Factory(databaseProvider);
    }

    public static MessagingDatabase newInstance(OptixDb database) {
        return new MessagingDatabase(database);
    }
}
