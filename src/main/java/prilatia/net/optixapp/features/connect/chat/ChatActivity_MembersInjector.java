/*
 * Fills a ChatActivity's injected fields from six providers. The constructor and create only store
 * the providers, and nothing is resolved until injectMembers runs. It then calls get() on each
 * provider and assigns the result, first through GenericActivity_MembersInjector for the four
 * fields the base activity holds, then through this class's own static setters for the
 * repositories ChatActivity declares itself. The venue repository provider is asked twice, so
 * whether the inherited field and ChatActivity's own field end up holding the same object depends
 * on how that provider is scoped.
 */
package prilatia.net.optixapp.features.connect.chat;

import dagger.MembersInjector;

import javax.inject.Provider;

import prilatia.net.optixapp.activities.GenericActivity_MembersInjector;
import prilatia.net.optixapp.api.connectRepository.ConnectRepository;
import prilatia.net.optixapp.api.userRepository.UserRepository;
import prilatia.net.optixapp.api.venueRepository.VenueRepository;
import prilatia.net.optixapp.features.messaging.MessagingManager;
import prilatia.net.optixapp.utilities.OptixDb;
import prilatia.net.optixapp.utilities.PersistenceUtil;

public final class ChatActivity_MembersInjector implements MembersInjector<ChatActivity> {
  private final Provider<OptixDb> optixDbProvider;

  private final Provider<PersistenceUtil> persistenceUtilProvider;

  private final Provider<VenueRepository> venueRepositoryProvider;

  private final Provider<MessagingManager> messagingManagerProvider;

  private final Provider<UserRepository> userRepositoryProvider;

  private final Provider<ConnectRepository> connectRepositoryProvider;

  public ChatActivity_MembersInjector(
      Provider<OptixDb> optixDbProvider,
      Provider<PersistenceUtil> persistenceUtilProvider,
      Provider<VenueRepository> venueRepositoryProvider,
      Provider<MessagingManager> messagingManagerProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<ConnectRepository> connectRepositoryProvider) {
    this.optixDbProvider = optixDbProvider;
    this.persistenceUtilProvider = persistenceUtilProvider;
    this.venueRepositoryProvider = venueRepositoryProvider;
    this.messagingManagerProvider = messagingManagerProvider;
    this.userRepositoryProvider = userRepositoryProvider;
    this.connectRepositoryProvider = connectRepositoryProvider;
  }

  public static MembersInjector<ChatActivity> create(
      Provider<OptixDb> optixDbProvider,
      Provider<PersistenceUtil> persistenceUtilProvider,
      Provider<VenueRepository> venueRepositoryProvider,
      Provider<MessagingManager> messagingManagerProvider,
      Provider<UserRepository> userRepositoryProvider,
      Provider<ConnectRepository> connectRepositoryProvider) {
    return new ChatActivity_MembersInjector(
        optixDbProvider,
        persistenceUtilProvider,
        venueRepositoryProvider,
        messagingManagerProvider,
        userRepositoryProvider,
        connectRepositoryProvider);
  }

  /**
   * The base-activity fields are set before the ChatActivity fields, so the whole hierarchy is
   * populated by the time this returns.
   */
  @Override
  public void injectMembers(ChatActivity instance) {
    GenericActivity_MembersInjector.injectOptixDb(instance, optixDbProvider.get());
    GenericActivity_MembersInjector.injectPersistenceUtil(instance, persistenceUtilProvider.get());
    GenericActivity_MembersInjector.injectVenueRepository(instance, venueRepositoryProvider.get());
    GenericActivity_MembersInjector.injectMessagingManager(
        instance, messagingManagerProvider.get());
    // A second get() on the same provider; with an unscoped provider this may hand ChatActivity's
    // own field a different instance than the inherited one set just above.
    injectVenueRepository(instance, venueRepositoryProvider.get());
    injectUserRepository(instance, userRepositoryProvider.get());
    injectConnectRepository(instance, connectRepositoryProvider.get());
  }

  /**
   * The static setters write the field directly with no null check, so other injectors or tests
   * can set one field without building a whole injector.
   */
  public static void injectVenueRepository(
      ChatActivity instance, VenueRepository venueRepository) {
    instance.venueRepository = venueRepository;
  }

  public static void injectUserRepository(ChatActivity instance, UserRepository userRepository) {
    instance.userRepository = userRepository;
  }

  public static void injectConnectRepository(
      ChatActivity instance, ConnectRepository connectRepository) {
    instance.connectRepository = connectRepository;
  }
}
