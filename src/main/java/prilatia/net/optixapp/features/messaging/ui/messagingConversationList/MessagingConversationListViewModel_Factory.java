/*
 * Supplies MessagingConversationListViewModel instances built from a messaging database and a
 * messaging manager. get() pulls one value from each provider at call time and passes them to
 * newInstance, which calls the constructor. create() wraps the two providers in a new factory.
 */
package prilatia.net.optixapp.features.messaging.ui.messagingConversationList;

import dagger.internal.Factory;

import javax.inject.Provider;

import prilatia.net.optixapp.api.messagingRepository.MessagingDatabase;
import prilatia.net.optixapp.features.messaging.MessagingManager;

public final class MessagingConversationListViewModel_Factory implements Factory<MessagingConversationListViewModel> {
  private final Provider<MessagingDatabase> databaseProvider;

  private final Provider<MessagingManager> messagingManagerProvider;

  public MessagingConversationListViewModel_Factory(Provider<MessagingDatabase> databaseProvider,
      Provider<MessagingManager> messagingManagerProvider) {
    this.databaseProvider = databaseProvider;
    this.messagingManagerProvider = messagingManagerProvider;
  }

  @Override
  public MessagingConversationListViewModel get() {
    // The database goes first and the manager second, matching the constructor. A new view model
    // is built on every call.
    return newInstance(databaseProvider.get(), messagingManagerProvider.get());
  }

  public static MessagingConversationListViewModel_Factory create(
      Provider<MessagingDatabase> databaseProvider,
      Provider<MessagingManager> messagingManagerProvider) {
    return new MessagingConversationListViewModel_Factory(databaseProvider, messagingManagerProvider);
  }

  public static MessagingConversationListViewModel newInstance(MessagingDatabase database,
      MessagingManager messagingManager) {
    return new MessagingConversationListViewModel(database, messagingManager);
  }
}
