// Stands in for the Google Geocoding web service (reverse geocoding), which can't be reached here: Localidade_Activity
// asks it for the state of a GPS or network fix. From "latlng" it answers the Brazilian state whose capital is
// nearest, as the one administrative_area_level_1 component of one result, in the service's JSON shape.
package servidor;

import java.util.List;
import java.util.Map;

class Geocodificacao {

    /** Each state: its code, its name, and its capital's latitude and longitude. */
    static final Object[][] ESTADOS = {
            {"AC", "Acre", -9.97, -67.81}, {"AL", "Alagoas", -9.67, -35.74}, {"AP", "Amapá", 0.03, -51.07},
            {"AM", "Amazonas", -3.12, -60.02}, {"BA", "Bahia", -12.97, -38.50}, {"CE", "Ceará", -3.73, -38.53},
            {"DF", "Distrito Federal", -15.79, -47.88}, {"ES", "Espírito Santo", -20.32, -40.31},
            {"GO", "Goiás", -16.69, -49.26}, {"MA", "Maranhão", -2.53, -44.30}, {"MT", "Mato Grosso", -15.60, -56.10},
            {"MS", "Mato Grosso do Sul", -20.47, -54.62}, {"MG", "Minas Gerais", -19.92, -43.94},
            {"PA", "Pará", -1.46, -48.49}, {"PB", "Paraíba", -7.12, -34.86}, {"PR", "Paraná", -25.43, -49.27},
            {"PE", "Pernambuco", -8.05, -34.88}, {"PI", "Piauí", -5.09, -42.80}, {"RJ", "Rio de Janeiro", -22.91, -43.17},
            {"RN", "Rio Grande do Norte", -5.79, -35.21}, {"RS", "Rio Grande do Sul", -30.03, -51.22},
            {"RO", "Rondônia", -8.76, -63.90}, {"RR", "Roraima", 2.82, -60.67}, {"SC", "Santa Catarina", -27.60, -48.55},
            {"SP", "São Paulo", -23.55, -46.63}, {"SE", "Sergipe", -10.91, -37.07}, {"TO", "Tocantins", -10.18, -48.33}};

    /** The service's answer for "lat,lng": OK with the nearest capital's state, or INVALID_REQUEST. */
    static Map<String, Object> endereco(String latlng) {
        String[] p = latlng.split(",");
        double lat, lng;
        try {
            lat = Double.parseDouble(p[0].trim());
            lng = Double.parseDouble(p[1].trim());
        } catch (RuntimeException e) {
            return Map.of("status", "INVALID_REQUEST", "results", List.of());
        }
        Object[] perto = ESTADOS[0];
        for (Object[] e : ESTADOS) {
            if (distancia(lat, lng, e) < distancia(lat, lng, perto)) perto = e;
        }
        Map<String, Object> estado = Map.of("long_name", perto[1], "short_name", perto[0],
                "types", List.of("administrative_area_level_1", "political"));
        Map<String, Object> pais = Map.of("long_name", "Brasil", "short_name", "BR", "types", List.of("country", "political"));
        return Map.of("status", "OK", "results", List.of(Map.of("address_components", List.of(estado, pais))));
    }

    /** Squared degrees, the longitude scaled by the latitude's cosine: enough to rank the capitals. */
    static double distancia(double lat, double lng, Object[] e) {
        double dLat = lat - (double) e[2], dLng = (lng - (double) e[3]) * Math.cos(Math.toRadians(lat));
        return dLat * dLat + dLng * dLng;
    }
}
