/*
 * Creates MessagingCreateConversationUsersAdapter instances around a click callback. The callback
 * takes a MessagingUser and returns Kotlin's Unit, which is how a Kotlin lambda looks from Java.
 * get() fetches the callback from its provider and hands it to newInstance, which constructs the
 * adapter.
 */
package prilatia.net.optixapp.features.messaging.ui.messagingCreateConversation.adapter;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import prilatia.net.optixapp.fragment.MessagingUser;

public final class MessagingCreateConversationUsersAdapter_Factory implements Factory<MessagingCreateConversationUsersAdapter> {
  /**
   * The "? super MessagingUser" bound accepts a callback written for MessagingUser or any of its
   * supertypes.
   */
  private final Provider<Function1<? super MessagingUser, Unit>> onItemClickListenerProvider;

  public MessagingCreateConversationUsersAdapter_Factory(
      Provider<Function1<? super MessagingUser, Unit>> onItemClickListenerProvider) {
    this.onItemClickListenerProvider = onItemClickListenerProvider;
  }

  @Override
  public MessagingCreateConversationUsersAdapter get() {
    return newInstance(onItemClickListenerProvider.get());
  }

  public static MessagingCreateConversationUsersAdapter_Factory create(
      Provider<Function1<? super MessagingUser, Unit>> onItemClickListenerProvider) {
    return new MessagingCreateConversationUsersAdapter_Factory(onItemClickListenerProvider);
  }

  public static MessagingCreateConversationUsersAdapter newInstance(
      Function1<? super MessagingUser, Unit> onItemClickListener) {
    return new MessagingCreateConversationUsersAdapter(onItemClickListener);
  }
}
