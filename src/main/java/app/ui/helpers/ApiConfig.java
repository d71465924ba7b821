package app.ui.helpers;

public class ApiConfig {

    /**
     * Currency symbol shown before prices; the splash screen sets it from the server.
     */
    public static String currencySymbol = "$";

    /**
     * Base URL of the backend API
     */
    public static String baseUrl = "https://shop.example/api/";

    /**
     * Base URL of the maps web APIs (place autocomplete and details, distance matrix)
     */
    public static String mapsUrl = "https://maps.googleapis.com/maps/api/";

    /**
     * Host and port of the order-dispatch service that an order's temp id is written to
     */
    public static String dispatchHost = "203.0.113.10";
    public static int dispatchPort = 7090;

}
