package prilatia.net.optixapp.geolocation.geofence;

import android.location.Location;

import java.util.List;

import prilatia.net.optixapp.venue.venueLocation.data.VenueLocation;

public final class LocationUtils {

    private LocationUtils() {
    }

    /**
     * The first venue location whose radius (edge included) holds the location, or null when it
     * lies outside every one.
     */
    public static VenueLocation withinAnyVenueRange(Location location, List<VenueLocation> venueLocations) {
        float[] distance = new float[1];
        for (VenueLocation venueLocation : venueLocations) {
            Location.distanceBetween(location.getLatitude(), location.getLongitude(),
                    venueLocation.position.lat, venueLocation.position.lng, distance);
            if (distance[0] <= venueLocation.radius) {
                return venueLocation;
            }
        }
        return null;
    }
}
