/*
 * Tracks the device position as latitude and longitude fields. The constructor and refresh read
 * the last known fix and register this object for updates, trying the network provider first and
 * GPS only when no fix is held. onLocationChanged then keeps the fields current until stopUsingGPS
 * removes the listener. Without location permission nothing is registered and both values stay 0.
 */
package Classes.diversas.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

import androidx.core.content.ContextCompat;

//Posicao atual pela rede ou pelo GPS (a ultima conhecida, atualizada enquanto escuta)
public class GPSTracker implements LocationListener {

    private static final long DISTANCIA_MINIMA = 10; // metros
    private static final long TEMPO_MINIMO = 1000 * 60; // 1 minuto

    private final Context mContext;
    private LocationManager locationManager;
    private Location location;
    private double latitude;
    private double longitude;

    public GPSTracker(Context context) {
        mContext = context;
        // Listening starts as soon as the object is built.
        getLocation();
    }

    private void getLocation() {
        locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        // Missing permission leaves the earlier values unchanged, which are 0 on the first call.
        if (!temPermissao(mContext)) {
            return;
        }
        if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            // Updates come at most once a minute, and only after a move of 10 m or more.
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, TEMPO_MINIMO, DISTANCIA_MINIMA, this);
            location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        // The location field is kept between calls. If the network provider is off during a
        // refresh, an earlier fix still skips GPS.
        if (location == null && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, TEMPO_MINIMO, DISTANCIA_MINIMA, this);
            location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        }
        // With no fix from either provider, the earlier coordinates are kept.
        if (location != null) {
            latitude = location.getLatitude();
            longitude = location.getLongitude();
        }
    }

    // Busca a posicao de novo.
    public void refresh() {
        getLocation();
    }

    // 0 quando nenhuma posicao foi obtida.
    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void stopUsingGPS(Context context) {
        if (locationManager != null && temPermissao(context)) {
            locationManager.removeUpdates(this);
        }
    }

    /**
     * Called for each update from a provider registered above, on the looper of the thread that
     * registered it.
     */
    @Override
    public void onLocationChanged(Location novaLocation) {
        location = novaLocation;
        latitude = novaLocation.getLatitude();
        longitude = novaLocation.getLongitude();
    }

    /**
     * Either fine or coarse permission is enough.
     */
    static boolean temPermissao(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }
}
