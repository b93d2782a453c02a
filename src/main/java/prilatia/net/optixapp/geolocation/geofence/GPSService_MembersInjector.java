/*
 * Dagger members injector that fills GPSService's venueRepository and measurementsStorage fields.
 * create stores the two providers. injectMembers asks each provider for a value, venueRepository
 * first, and assigns it through the static helpers. Those helpers also let a single field be set
 * outside injectMembers. The assignments need the fields to be non-private and reachable from this
 * package.
 */
package prilatia.net.optixapp.geolocation.geofence;

import dagger.MembersInjector;

import javax.inject.Provider;

import prilatia.net.optixapp.api.venueRepository.VenueRepository;
import prilatia.net.optixapp.geolocation.monitoring.MeasurementsStorage;

public final class GPSService_MembersInjector implements MembersInjector<GPSService> {
  private final Provider<VenueRepository> venueRepositoryProvider;

  private final Provider<MeasurementsStorage> measurementsStorageProvider;

  public GPSService_MembersInjector(
      Provider<VenueRepository> venueRepositoryProvider,
      Provider<MeasurementsStorage> measurementsStorageProvider) {
    this.venueRepositoryProvider = venueRepositoryProvider;
    this.measurementsStorageProvider = measurementsStorageProvider;
  }

  public static MembersInjector<GPSService> create(
      Provider<VenueRepository> venueRepositoryProvider,
      Provider<MeasurementsStorage> measurementsStorageProvider) {
    return new GPSService_MembersInjector(venueRepositoryProvider, measurementsStorageProvider);
  }

  @Override
  public void injectMembers(GPSService instance) {
    // Provider.get() runs on every injection, so whether the service gets a shared or a fresh
    // instance depends on the binding's scope.
    injectVenueRepository(instance, venueRepositoryProvider.get());
    injectMeasurementsStorage(instance, measurementsStorageProvider.get());
  }

  public static void injectVenueRepository(GPSService instance, VenueRepository venueRepository) {
    instance.venueRepository = venueRepository;
  }

  public static void injectMeasurementsStorage(
      GPSService instance, MeasurementsStorage measurementsStorage) {
    instance.measurementsStorage = measurementsStorage;
  }
}
