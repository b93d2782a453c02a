/*
 * Holds one location with nested holders for its coordinates, Wi-Fi names and host. The outer
 * fields are final, while Position and Host expose mutable public fields.
 */
package prilatia.net.optixapp.venue.venueLocation.data;

import java.util.Collections;
import java.util.List;

/** A location of the venue: where it is, how far its presence range reaches, its Wi-Fi and host. */
public class VenueLocation {
    public final int locationId;
    public final Position position;
    /** Presence range around position, in metres. */
    public final double radius;
    public final WifiPresence wifiPresence;
    public final Host host;

    public VenueLocation(int locationId, Position position, double radius, WifiPresence wifiPresence, Host host) {
        this.locationId = locationId;
        this.position = position;
        this.radius = radius;
        this.wifiPresence = wifiPresence;
        this.host = host;
    }

    public static class Position {
        public double lat;
        public double lng;
    }

    public static class WifiPresence {
        private final List<String> wifiList;

        public WifiPresence(List<String> wifiList) {
            this.wifiList = wifiList;
        }

        /**
         * A null list reads as an immutable empty list, so callers can loop without a null check.
         * A non-null list is handed out as stored, not copied.
         */
        public List<String> getWifiList() {
            return wifiList == null ? Collections.emptyList() : wifiList;
        }
    }

    public static class Host {
        public int userId;
        public String name;
        public String surname;
        public String roundImage;
    }
}
