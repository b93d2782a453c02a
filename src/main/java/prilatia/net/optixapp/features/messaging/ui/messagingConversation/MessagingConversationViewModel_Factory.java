/*
 * Builds a MessagingConversationViewModel from four injected dependencies. The factory keeps one
 * Provider per constructor argument. Each get() asks every provider for a value at that moment and
 * forwards the values, in constructor order, to newInstance. create() is the static way to wire
 * the providers in, and newInstance can be called directly when the four values are already at
 * hand. Every get() constructs a new view model, but whether the dependencies are new depends on
 * how each provider is scoped.
 */
package prilatia.net.optixapp.features.messaging.ui.messagingConversation;

import dagger.internal.Factory;

import javax.inject.Provider;

import prilatia.net.optixapp.PrilatiaApplication;
import prilatia.net.optixapp.api.messagingRepository.MessagingDatabase;
import prilatia.net.optixapp.api.venueRepository.VenueRepository;
import prilatia.net.optixapp.features.messaging.MessagingManager;

public final class MessagingConversationViewModel_Factory implements Factory<MessagingConversationViewModel> {
  /**
   * Supplies the application object, which the view model receives as its context argument.
   */
  private final Provider<PrilatiaApplication> contextProvider;

  private final Provider<MessagingDatabase> databaseProvider;

  private final Provider<MessagingManager> messagingManagerProvider;

  private final Provider<VenueRepository> venueRepositoryProvider;

  public MessagingConversationViewModel_Factory(Provider<PrilatiaApplication> contextProvider,
      Provider<MessagingDatabase> databaseProvider,
      Provider<MessagingManager> messagingManagerProvider,
      Provider<VenueRepository> venueRepositoryProvider) {
    this.contextProvider = contextProvider;
    this.databaseProvider = databaseProvider;
    this.messagingManagerProvider = messagingManagerProvider;
    this.venueRepositoryProvider = venueRepositoryProvider;
  }

  @Override
  public MessagingConversationViewModel get() {
    // The providers are read here rather than in the constructor, so no dependency is obtained
    // until a view model is requested. The argument order must stay context, database,
    // messagingManager, venueRepository to match the constructor.
    return newInstance(contextProvider.get(), databaseProvider.get(), messagingManagerProvider.get(), venueRepositoryProvider.get());
  }

  public static MessagingConversationViewModel_Factory create(
      Provider<PrilatiaApplication> contextProvider,
      Provider<MessagingDatabase> databaseProvider,
      Provider<MessagingManager> messagingManagerProvider,
      Provider<VenueRepository> venueRepositoryProvider) {
    return new MessagingConversationViewModel_Factory(contextProvider, databaseProvider, messagingManagerProvider, venueRepositoryProvider);
  }

  public static MessagingConversationViewModel newInstance(PrilatiaApplication context,
      MessagingDatabase database, MessagingManager messagingManager,
      VenueRepository venueRepository) {
    return new MessagingConversationViewModel(context, database, messagingManager, venueRepository);
  }
}
