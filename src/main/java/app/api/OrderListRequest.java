/*
 * Builds the order-list URL for one status and page number.
 */
package app.api;

public final class OrderListRequest extends ApiEndpoint {
	public final String url;

	public OrderListRequest(String status, int page) {
		// For example, status "open" and page 2 give base + "order?status=open&page=2".
		this.url = baseUrl + "order" + "?status=" + status + "&page=" + page;
	}

	public String getUrl() {
		System.out.println("EndPoint  order List" + url);
		return url;

	}
}
