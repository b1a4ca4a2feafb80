package report;

import java.util.ArrayList;

/**
 * Plain report record; strings default to empty, and tags stays null until assigned.
 */
public class ReportData {

	public int appId = 0;
	public String title = "";
	public String pkgName = "";

	public long timestamp = 0;
	/**
	 * Host header to send the url with; empty sends the url's own host.
	 */
	public String host = "";
	public ArrayList<String> tags;
	
}
