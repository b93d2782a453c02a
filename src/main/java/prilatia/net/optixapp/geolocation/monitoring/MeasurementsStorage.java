package prilatia.net.optixapp.geolocation.monitoring;

import javax.inject.Inject;

import prilatia.net.optixapp.PrilatiaApplication;

/** The location measurements store that GPSService has injected; nothing in the app reads it yet. */
public class MeasurementsStorage {

    @Inject
    public MeasurementsStorage(PrilatiaApplication app) {
    }
}
