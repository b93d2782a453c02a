/*
 * Builds EmptyResultsAdapter instances, which need no dependencies. create() always returns the
 * single factory held in INSTANCE, while get() and newInstance() build a fresh adapter on each
 * call.
 */
package prilatia.net.optixapp.features.messaging.ui.messagingCreateConversation.adapter;

import dagger.internal.Factory;

public final class EmptyResultsAdapter_Factory implements Factory<EmptyResultsAdapter> {
  private static final EmptyResultsAdapter_Factory INSTANCE = new EmptyResultsAdapter_Factory();

  @Override
  public EmptyResultsAdapter get() {
    return newInstance();
  }

  public static EmptyResultsAdapter_Factory create() {
    return INSTANCE;
  }

  public static EmptyResultsAdapter newInstance() {
    return new EmptyResultsAdapter();
  }
}
