/*
 * Builds a HeaderAdapter around an injected String header. get() reads the provider on each call,
 * so each adapter gets whatever text the provider yields at that moment. newInstance passes that
 * text straight to the constructor.
 */
package prilatia.net.optixapp.features.messaging.ui.messagingCreateConversation.adapter;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class HeaderAdapter_Factory implements Factory<HeaderAdapter> {
  private final Provider<String> headerProvider;

  public HeaderAdapter_Factory(Provider<String> headerProvider) {
    this.headerProvider = headerProvider;
  }

  @Override
  public HeaderAdapter get() {
    return newInstance(headerProvider.get());
  }

  public static HeaderAdapter_Factory create(Provider<String> headerProvider) {
    return new HeaderAdapter_Factory(headerProvider);
  }

  public static HeaderAdapter newInstance(String header) {
    return new HeaderAdapter(header);
  }
}
