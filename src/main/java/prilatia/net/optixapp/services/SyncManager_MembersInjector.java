/*
 * Sets SyncManager's messagingManager field. injectMembers takes a value from the provider on each
 * call and passes it to the static setter, which can also be called directly with an instance and
 * a manager.
 */
package prilatia.net.optixapp.services;

import dagger.MembersInjector;

import javax.inject.Provider;

import prilatia.net.optixapp.features.messaging.MessagingManager;

public final class SyncManager_MembersInjector implements MembersInjector<SyncManager> {
  private final Provider<MessagingManager> messagingManagerProvider;

  public SyncManager_MembersInjector(Provider<MessagingManager> messagingManagerProvider) {
    this.messagingManagerProvider = messagingManagerProvider;
  }

  public static MembersInjector<SyncManager> create(
      Provider<MessagingManager> messagingManagerProvider) {
    return new SyncManager_MembersInjector(messagingManagerProvider);
  }

  @Override
  public void injectMembers(SyncManager instance) {
    injectMessagingManager(instance, messagingManagerProvider.get());
  }

  public static void injectMessagingManager(SyncManager instance,
      MessagingManager messagingManager) {
    // The field is written directly, so it must be reachable from this package.
    instance.messagingManager = messagingManager;
  }
}
