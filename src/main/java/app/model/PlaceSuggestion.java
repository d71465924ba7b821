package app.model;

/**
 * One place suggestion from the places search: its main and secondary text and its place id.
 */
public class PlaceSuggestion {
	public String mainText;
	public String secondaryText;
	public String placeId;

	/**
	 * The arguments are stored as given, with no null checks.
	 */
	public PlaceSuggestion(String mainText, String secondaryText, String placeId) {
		this.mainText = mainText;
		this.secondaryText = secondaryText;
		this.placeId = placeId;
	}
}
