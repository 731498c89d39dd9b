/*
 * Holds one result code's short summary text and its display description.
 */
package mm.purchasesdk;

public class ResultEntry	
{
	public String summary;
	public String description;

	public ResultEntry(String summary, String description)
	{
		this.summary = summary;
		this.description = description;
	}
}
