/*
 * Fills a ConversationActivity's injected fields from four providers. The constructor and create
 * only keep the providers. injectMembers then resolves each provider with get() and hands the
 * value to GenericActivity_MembersInjector, so all four fields set here are ones the base activity
 * declares. ConversationActivity gets no fields of its own from this class, unlike the chat
 * activity's injector, which adds repository setters.
 */
package prilatia.net.optixapp.features.connect.chat;

import dagger.MembersInjector;

import javax.inject.Provider;

import prilatia.net.optixapp.activities.GenericActivity_MembersInjector;
import prilatia.net.optixapp.api.venueRepository.VenueRepository;
import prilatia.net.optixapp.features.messaging.MessagingManager;
import prilatia.net.optixapp.utilities.OptixDb;
import prilatia.net.optixapp.utilities.PersistenceUtil;

public final class ConversationActivity_MembersInjector
    implements MembersInjector<ConversationActivity> {
  private final Provider<OptixDb> optixDbProvider;

  private final Provider<PersistenceUtil> persistenceUtilProvider;

  private final Provider<VenueRepository> venueRepositoryProvider;

  private final Provider<MessagingManager> messagingManagerProvider;

  public ConversationActivity_MembersInjector(
      Provider<OptixDb> optixDbProvider,
      Provider<PersistenceUtil> persistenceUtilProvider,
      Provider<VenueRepository> venueRepositoryProvider,
      Provider<MessagingManager> messagingManagerProvider) {
    this.optixDbProvider = optixDbProvider;
    this.persistenceUtilProvider = persistenceUtilProvider;
    this.venueRepositoryProvider = venueRepositoryProvider;
    this.messagingManagerProvider = messagingManagerProvider;
  }

  public static MembersInjector<ConversationActivity> create(
      Provider<OptixDb> optixDbProvider,
      Provider<PersistenceUtil> persistenceUtilProvider,
      Provider<VenueRepository> venueRepositoryProvider,
      Provider<MessagingManager> messagingManagerProvider) {
    return new ConversationActivity_MembersInjector(
        optixDbProvider, persistenceUtilProvider, venueRepositoryProvider, messagingManagerProvider);
  }

  /**
   * Each call to get() happens at injection time, so the instance handed over depends on how each
   * provider is scoped.
   */
  @Override
  public void injectMembers(ConversationActivity instance) {
    GenericActivity_MembersInjector.injectOptixDb(instance, optixDbProvider.get());
    GenericActivity_MembersInjector.injectPersistenceUtil(instance, persistenceUtilProvider.get());
    GenericActivity_MembersInjector.injectVenueRepository(instance, venueRepositoryProvider.get());
    GenericActivity_MembersInjector.injectMessagingManager(
        instance, messagingManagerProvider.get());
  }
}
