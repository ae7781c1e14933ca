/*
 * Score record tied to a point, with helpers that cut the date and the time out of the updated_at
 * text. It also has a chained request and response type for paged score lists.
 */
package com.valnenia.sdk.http.api;

public class Score {
	public Integer id;
	public Integer point_id;
	public String title;
	public String title_url;
	public String picture_url;
	public String score;
	public String units;
	public Point point;
	public String created_at;
	public String updated_at;
	public Integer user_id;
	
	public class Point {
		public Integer id;
		public Integer format;
		public Integer user_id;
	}
	
	public class ScoreResponse extends BasicResponse {
		Score response;
	}
	
	/**
	 * Needs a 'T' and at least 10 characters: "2013-06-24T11:28:42Z" gives "2013-06-24"; anything
	 * else gives an empty string.
	 */
	public String getDate() {
		if (updated_at == null) {
			return "";
		}
		if (updated_at.contains("T") && updated_at.length() > 9) {
			return updated_at.substring(0, 10);
		}
		return "";
	}
	
	/**
	 * Needs a 'Z' and at least 16 characters: "2013-06-24T11:28:42Z" gives characters 11 to 15,
	 * "11:28"; otherwise an empty string.
	 */
	public String getHour() {
		if (updated_at == null) {
			return "";
		}
		if (updated_at.contains("Z") && updated_at.length() > 15) {
			return updated_at.substring(11, 16);
		}
		return "";
	}
	
	/**
	 * Serves both as request parameters (id, scoreId, limit and offset, set by chained setters)
	 * and as the parsed reply holding a scores array.
	 */
	public static class ScoredScore extends BasicResponse {
		Integer id;
		Integer scoreId;
		ScoredScoreResponse response;
		
		public int limit;
		public int offset;
		
		public ScoredScore setId(int id) {
			this.id = id;
			return this;
		}
		
		public ScoredScore setScoreId(int scoreId) {
			this.scoreId = scoreId;
			return this;
		}
		
		public ScoredScore setLimit(int limit) {
			this.limit = limit;
			return this;
		}
		
		public ScoredScore setOffset(int offset) {
			this.offset = offset;
			return this;
		}
		
		public Integer getId() {
			return id;
		}
		
		public Integer getScoreId() {
			return scoreId;
		}
		
		/**
		 * Null when no response payload arrived.
		 */
		public Score[] getScores() {
			return (response != null ? response.scores : null);
		}
		
		/**
		 * Same check as authFailed: a null meta or a non-numeric status lands in the catch and
		 * gives false.
		 */
		public boolean isTokenExpired() {
			try {
				if (Integer.parseInt(meta.status) == 401) {
					return true;
				}	
				return false;
			} catch(Exception err) {}
			return false;
		}
		
		public class ScoredScoreResponse {
			Score[] scores;
		}
	}
}
