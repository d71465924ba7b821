package app.api;

import app.ui.helpers.ApiConfig;

/**
 * Base for every endpoint class; all of their URLs are built from this shared prefix.
 */
public abstract class ApiEndpoint {
	public static final String baseUrl;

	static {
		// reading ApiConfig loads that class before the base URL is set
		String currencySymbol = ApiConfig.currencySymbol;
		// Every endpoint URL below ends in a slash or a query string appended to this value. It is
		// read from ApiConfig.baseUrl once, when this class loads, so set that setting first.
		baseUrl = ApiConfig.baseUrl;
	}
}
