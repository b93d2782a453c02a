/*
 * Fills the four injected fields of a GenericActivity from providers. The constructor and create()
 * only store the providers. injectMembers calls get() on each one and writes the result through
 * the static setters. With the DoubleCheck providers that AppComponent passes in, every screen
 * receives the same shared objects. The static setters can also set a single field without
 * building an injector.
 */
package prilatia.net.optixapp.activities;

import dagger.MembersInjector;

import javax.inject.Provider;

import prilatia.net.optixapp.api.venueRepository.VenueRepository;
import prilatia.net.optixapp.features.messaging.MessagingManager;
import prilatia.net.optixapp.utilities.OptixDb;
import prilatia.net.optixapp.utilities.PersistenceUtil;

public final class GenericActivity_MembersInjector implements MembersInjector<GenericActivity> {
  private final Provider<OptixDb> optixDbProvider;

  private final Provider<PersistenceUtil> persistenceUtilProvider;

  private final Provider<VenueRepository> venueRepositoryProvider;

  private final Provider<MessagingManager> messagingManagerProvider;

  public GenericActivity_MembersInjector(
      Provider<OptixDb> optixDbProvider,
      Provider<PersistenceUtil> persistenceUtilProvider,
      Provider<VenueRepository> venueRepositoryProvider,
      Provider<MessagingManager> messagingManagerProvider) {
    this.optixDbProvider = optixDbProvider;
    this.persistenceUtilProvider = persistenceUtilProvider;
    this.venueRepositoryProvider = venueRepositoryProvider;
    this.messagingManagerProvider = messagingManagerProvider;
  }

  public static MembersInjector<GenericActivity> create(
      Provider<OptixDb> optixDbProvider,
      Provider<PersistenceUtil> persistenceUtilProvider,
      Provider<VenueRepository> venueRepositoryProvider,
      Provider<MessagingManager> messagingManagerProvider) {
    // AppComponent builds a new injector on each inject call and keeps none. That costs little,
    // since an injector holds only the four providers.
    return new GenericActivity_MembersInjector(
        optixDbProvider, persistenceUtilProvider, venueRepositoryProvider, messagingManagerProvider);
  }

  @Override
  public void injectMembers(GenericActivity instance) {
    // get() runs at injection time, so injecting a screen builds any of these objects that do not
    // exist yet, in this order.
    injectOptixDb(instance, optixDbProvider.get());
    injectPersistenceUtil(instance, persistenceUtilProvider.get());
    injectVenueRepository(instance, venueRepositoryProvider.get());
    injectMessagingManager(instance, messagingManagerProvider.get());
  }

  /**
   * The setters assign the public fields directly and do not check for null. A null argument
   * leaves the field null.
   */
  public static void injectOptixDb(GenericActivity instance, OptixDb optixDb) {
    instance.optixDb = optixDb;
  }

  public static void injectPersistenceUtil(GenericActivity instance,
      PersistenceUtil persistenceUtil) {
    instance.persistenceUtil = persistenceUtil;
  }

  public static void injectVenueRepository(GenericActivity instance,
      VenueRepository venueRepository) {
    instance.venueRepository = venueRepository;
  }

  public static void injectMessagingManager(GenericActivity instance,
      MessagingManager messagingManager) {
    instance.messagingManager = messagingManager;
  }
}
