/*
 * Builds the app-wide object graph for one PrilatiaApplication. Each store, manager and repository
 * sits behind a DoubleCheck provider, so it is created on the first get() and that same object is
 * returned afterwards. Objects that need others pull them through those providers:
 * MessagingManager reuses the one MessagingDatabase, and ConnectRepository reuses the one
 * ConnectDatabase. The inject methods hand these providers to a screen's or service's members
 * injector, or set a field directly. The accessor methods hand out the same instances to code that
 * is not injected, and the two view models come from factories that are not cached here.
 */
package prilatia.net.optixapp;

import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;

import javax.inject.Provider;

import prilatia.net.optixapp.activities.GenericActivity_MembersInjector;
import prilatia.net.optixapp.api.connectRepository.ConnectDatabase;
import prilatia.net.optixapp.api.connectRepository.ConnectRepository;
import prilatia.net.optixapp.api.messagingRepository.MessagingDatabase;
import prilatia.net.optixapp.api.messagingRepository.MessagingDatabase_Factory;
import prilatia.net.optixapp.api.userRepository.UserRepository;
import prilatia.net.optixapp.api.venueRepository.VenueRepository;
import prilatia.net.optixapp.features.connect.ConnectService;
import prilatia.net.optixapp.features.connect.chat.ChatActivity;
import prilatia.net.optixapp.features.connect.chat.ChatActivity_MembersInjector;
import prilatia.net.optixapp.features.connect.chat.ConversationActivity;
import prilatia.net.optixapp.features.connect.chat.ConversationActivity_MembersInjector;
import prilatia.net.optixapp.features.messaging.MessagingManager;
import prilatia.net.optixapp.features.messaging.ui.messagingConversation.MessagingConversationActivity;
import prilatia.net.optixapp.features.messaging.ui.messagingConversation.MessagingConversationViewModel_Factory;
import prilatia.net.optixapp.features.messaging.ui.messagingConversationList.MessagingConversationListViewModel;
import prilatia.net.optixapp.features.messaging.ui.messagingConversationList.MessagingConversationListViewModel_Factory;
import prilatia.net.optixapp.geolocation.geofence.GPSService;
import prilatia.net.optixapp.geolocation.geofence.GPSService_MembersInjector;
import prilatia.net.optixapp.geolocation.monitoring.MeasurementsStorage;
import prilatia.net.optixapp.services.SyncManager;
import prilatia.net.optixapp.services.SyncManager_MembersInjector;
import prilatia.net.optixapp.utilities.OptixDb;
import prilatia.net.optixapp.utilities.PersistenceUtil;

/**
 * The app component, written by hand over the generated factories and members injectors (no
 * annotation processor runs). Each store, manager and repository exists once per app.
 */
public final class AppComponent {
  private final Provider<PrilatiaApplication> appProvider;

  private final Provider<OptixDb> optixDbProvider;

  private final Provider<PersistenceUtil> persistenceUtilProvider;

  private final Provider<MessagingDatabase> messagingDatabaseProvider;

  private final Provider<MessagingManager> messagingManagerProvider;

  private final Provider<VenueRepository> venueRepositoryProvider;

  private final Provider<UserRepository> userRepositoryProvider;

  private final Provider<ConnectDatabase> connectDatabaseProvider;

  private final Provider<ConnectRepository> connectRepositoryProvider;

  private final Provider<MeasurementsStorage> measurementsStorageProvider;

  AppComponent(PrilatiaApplication app) {
    // InstanceFactory gives back this same app object from every get(), so the view model factory
    // below can receive the application as a Provider, like its other dependencies.
    this.appProvider = InstanceFactory.create(app);
    // Nothing is constructed yet: each lambda runs on the first get(), and DoubleCheck stores its
    // result so that every later get() returns that object.
    this.optixDbProvider = DoubleCheck.provider((Provider<OptixDb>) () -> new OptixDb(app));
    this.persistenceUtilProvider = DoubleCheck.provider((Provider<PersistenceUtil>) () -> new PersistenceUtil(app));
    // Order matters here, because this factory takes the value of optixDbProvider at this point.
    // Each provider must be assigned before the line that names it.
    this.messagingDatabaseProvider = DoubleCheck.provider((Provider<MessagingDatabase>) MessagingDatabase_Factory.create(optixDbProvider));
    // The first get() on this provider also builds the MessagingDatabase if nothing has asked for
    // it yet, so the manager and direct callers of messagingDatabase() share one instance.
    this.messagingManagerProvider = DoubleCheck.provider((Provider<MessagingManager>) () -> new MessagingManager(app, messagingDatabaseProvider.get()));
    this.venueRepositoryProvider = DoubleCheck.provider((Provider<VenueRepository>) () -> new VenueRepository(app));
    this.userRepositoryProvider = DoubleCheck.provider((Provider<UserRepository>) () -> new UserRepository(app));
    // ConnectDatabase receives the same OptixDb and PersistenceUtil that screens get through
    // GenericActivity's fields. The repository on the next line then receives that single
    // ConnectDatabase.
    this.connectDatabaseProvider = DoubleCheck.provider((Provider<ConnectDatabase>) () -> new ConnectDatabase(optixDbProvider.get(), persistenceUtilProvider.get()));
    this.connectRepositoryProvider = DoubleCheck.provider((Provider<ConnectRepository>) () -> new ConnectRepository(app, connectDatabaseProvider.get()));
    this.measurementsStorageProvider = DoubleCheck.provider((Provider<MeasurementsStorage>) () -> new MeasurementsStorage(app));
  }

  public void inject(ChatActivity instance) {
    ChatActivity_MembersInjector.create(optixDbProvider, persistenceUtilProvider, venueRepositoryProvider,
        messagingManagerProvider, userRepositoryProvider, connectRepositoryProvider).injectMembers(instance);
  }

  public void inject(ConversationActivity instance) {
    ConversationActivity_MembersInjector.create(optixDbProvider, persistenceUtilProvider,
        venueRepositoryProvider, messagingManagerProvider).injectMembers(instance);
  }

  public void inject(MessagingConversationActivity instance) {
    // The members injector fills the fields inherited from GenericActivity first. The view model
    // is assigned after that.
    GenericActivity_MembersInjector.create(optixDbProvider, persistenceUtilProvider, venueRepositoryProvider,
        messagingManagerProvider).injectMembers(instance);
    // The view model does not go through a DoubleCheck, so this component keeps nothing between
    // inject calls. A new factory is created on each call, and get() is asked once.
    instance.viewModel = MessagingConversationViewModel_Factory.create(appProvider, messagingDatabaseProvider,
        messagingManagerProvider, venueRepositoryProvider).get();
  }

  public void inject(GPSService instance) {
    GPSService_MembersInjector.create(venueRepositoryProvider, measurementsStorageProvider).injectMembers(instance);
  }

  public void inject(ConnectService instance) {
    // Only the manager is assigned for this service, with no members injector involved. The
    // manager is built on the spot if this is its first use.
    instance.messagingManager = messagingManagerProvider.get();
  }

  public void inject(SyncManager instance) {
    SyncManager_MembersInjector.create(messagingManagerProvider).injectMembers(instance);
  }

  /**
   * Like the conversation view model, this one comes from a new factory on each call and is not
   * cached by the component.
   */
  public MessagingConversationListViewModel messagingConversationListViewModel() {
    return MessagingConversationListViewModel_Factory.create(messagingDatabaseProvider, messagingManagerProvider).get();
  }

  /**
   * These accessors return the shared instances and build them on first use. PrilatiaApplication
   * calls persistenceUtil() at start-up only to force that construction early.
   */
  public OptixDb optixDb() {
    return optixDbProvider.get();
  }

  public PersistenceUtil persistenceUtil() {
    return persistenceUtilProvider.get();
  }

  public MessagingDatabase messagingDatabase() {
    return messagingDatabaseProvider.get();
  }

  public MessagingManager messagingManager() {
    return messagingManagerProvider.get();
  }

  public ConnectRepository connectRepository() {
    return connectRepositoryProvider.get();
  }
}
