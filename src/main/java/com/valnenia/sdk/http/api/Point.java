/*
 * Data record for a point with title, links, format, units, dates and owner id. Many fields start
 * with fixed default values, so an instance that was never filled in still carries text and dates.
 */
package com.valnenia.sdk.http.api;

public class Point {
	public int id;
	public String title = "Dummy Title";
	public String title_url = "http://google.ro";
	public String picture_url = "http://lh6.googleusercontent.com/-jZgveEqb6pg/T3R4kXScycI/AAAAAAAAAE0/xQ7CvpfXDzc/s160-c/sample_image_01.jpg";
	public int format;
	public String format_options[];
	public String units = "Units";
	public int short_code = 159;
	public String redirect_url;
	public String start_date = "2013-10-10";
	public String end_date = "2013-12-31";
	public int status = 0;
	public String created_at = "2013-06-24T11:28:42Z";
	public String updated_at = "2013-06-24T11:28:42Z";
	public int user_id;
	
	/**
	 * Response wrapper that nests a single Point under response.
	 */
	public class PointResponse extends BasicResponse {
		Point response;
	}

	/**
	 * Both text getters always return null, so callers must handle null.
	 */
	public String getDateText() {
		return null;
	}
	
	public String getHourText() {
		return null;
	}

}
