/*
 * Holds the payment endpoint URL, joined to the shared base URL.
 */
package app.api;

public final class PaymentRequest extends ApiEndpoint {
	public String url = baseUrl + "make/payment/";
}
