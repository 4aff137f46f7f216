/*
 * Subscribes itself to a named provider and returns that provider's last known fix. Later fixes
 * are stored through onLocationChanged until stopUsingGPS unsubscribes.
 */
package Classes.diversas.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

//Ultima posicao conhecida de um provedor (GPS ou rede) pelo LocationManager
public class AppLocationService implements LocationListener {

    private static final long DISTANCIA_MINIMA = 10; // metros
    private static final long TEMPO_MINIMO = 1000 * 60 * 2; // 2 minutos

    protected LocationManager locationManager;
    private Location location;

    public AppLocationService(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    // null quando falta permissao, o provedor esta desligado ou ainda nao ha posicao.
    public Location getLocation(String provider, Context context) {
        if (GPSTracker.temPermissao(context) && locationManager.isProviderEnabled(provider)) {
            // Asks for updates at most every 2 minutes or 10 metres. The value returned is the
            // cached last fix, not one produced by this request.
            locationManager.requestLocationUpdates(provider, TEMPO_MINIMO, DISTANCIA_MINIMA, this);
            location = locationManager.getLastKnownLocation(provider);
            return location;
        }
        return null;
    }

    public void stopUsingGPS(Context context) {
        if (GPSTracker.temPermissao(context)) {
            // Without the permission nothing is unregistered.
            locationManager.removeUpdates(this);
        }
    }

    @Override
    public void onLocationChanged(Location novaLocation) {
        // The next getLocation call overwrites this with the provider's last known fix.
        location = novaLocation;
    }
}
