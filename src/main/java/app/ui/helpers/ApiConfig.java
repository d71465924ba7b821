package app.ui.helpers;

public class ApiConfig {

    /**
     * Separator placed between parameters.
     */
    public static String paramSeparator = "$";

    /**
     * Base URL of the backend API
     */
    public static String baseUrl = "https://shop.example/api/";

}
