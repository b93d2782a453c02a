package prilatia.net.optixapp.venue.venueLocation.data;

import java.util.Collections;
import java.util.List;

/** A location of the venue: where it is, how far its presence range reaches, its Wi-Fi and host. */
public class VenueLocation {
    public final int locationId;
    public final String name;
    public final Position position;
    /** Presence range around position, in metres. */
    public final double radius;
    public final WifiPresence wifiPresence;
    public final Host host;

    public VenueLocation(int locationId, String name, Position position, double radius,
                         WifiPresence wifiPresence, Host host) {
        this.locationId = locationId;
        this.name = name;
        this.position = position;
        this.radius = radius;
        this.wifiPresence = wifiPresence;
        this.host = host;
    }

    public static class Position {
        public final double lat;
        public final double lng;

        public Position(double lat, double lng) {
            this.lat = lat;
            this.lng = lng;
        }
    }

    public static class WifiPresence {
        private final List<String> wifiList;

        public WifiPresence(List<String> wifiList) {
            this.wifiList = wifiList;
        }

        public List<String> getWifiList() {
            return wifiList == null ? Collections.emptyList() : wifiList;
        }
    }

    public static class Host {
        public final int userId;
        public final String name;
        public final String surname;
        public final String roundImage;

        public Host(int userId, String name, String surname, String roundImage) {
            this.userId = userId;
            this.name = name;
            this.surname = surname;
            this.roundImage = roundImage;
        }
    }
}
