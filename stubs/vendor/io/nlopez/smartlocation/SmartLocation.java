// Stand-in for SmartLocation (io.nlopez.smartlocation, served by no registry): one location fix
// through the platform LocationManager, from the network provider when it is on, else from GPS.
package io.nlopez.smartlocation;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

public class SmartLocation {
    private final Context context;

    private SmartLocation(Context context) {
        this.context = context.getApplicationContext();
    }

    public static SmartLocation with(Context context) {
        return new SmartLocation(context);
    }

    public LocationControl location() {
        return new LocationControl((LocationManager) context.getSystemService(Context.LOCATION_SERVICE));
    }

    public GeocodingControl geocoding() {
        return new GeocodingControl();
    }

    public static class LocationControl {
        /** The request in progress, shared so that stop() from any control ends it. */
        private static LocationListener active;
        private final LocationManager manager;

        LocationControl(LocationManager manager) {
            this.manager = manager;
        }

        public LocationControl oneFix() {
            return this;
        }

        /** Asks for a single fix; nothing happens when no provider is on. */
        public void start(final OnLocationUpdatedListener listener) {
            String provider = manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) ? LocationManager.NETWORK_PROVIDER
                    : manager.isProviderEnabled(LocationManager.GPS_PROVIDER) ? LocationManager.GPS_PROVIDER : null;
            if (provider == null) {
                return;
            }
            stop();
            active = new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    active = null;
                    listener.onLocationUpdated(location);
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                }

                @Override
                public void onProviderEnabled(String provider) {
                }

                @Override
                public void onProviderDisabled(String provider) {
                }
            };
            manager.requestSingleUpdate(provider, active, Looper.getMainLooper());
        }

        public void stop() {
            if (active != null) {
                manager.removeUpdates(active);
                active = null;
            }
        }
    }

    /** Address lookups; this app starts none, so stopping has nothing to end. */
    public static class GeocodingControl {
        public void stop() {
        }
    }
}
