// Stand-in for SmartLocation (io.nlopez.smartlocation, served by no registry): the fix callback.
package io.nlopez.smartlocation;

import android.location.Location;

public interface OnLocationUpdatedListener {
    void onLocationUpdated(Location location);
}
