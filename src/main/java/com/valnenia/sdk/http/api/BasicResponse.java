/*
 * Base for API responses, holding a Meta with status and message strings. It answers whether the
 * status parses as 200 or 201 (ok) or as 401 (auth failed), and subclasses add their own payload
 * fields.
 */
package com.valnenia.sdk.http.api;

public class BasicResponse {
	
	Meta meta;
	
	public Meta getMeta() {
		return meta;
	}

	public void setMeta(Meta meta) {
		this.meta = meta;
	}
	
	public class Meta {
		String status;
		String message;
		public String getStatus() {
			return status;
		}
		public void setStatus(String status) {
			this.status = status;
		}
		public String toString() {
			return new StringBuilder("[")
			.append("status ")
			.append(status)
			.append(" message ")
			.append(message)
			.append("]")
			.toString();
		}
		
		/**
		 * The status is parsed as an integer, so "200" counts as ok but a null or non-numeric
		 * status throws, is caught, and gives false.
		 */
		public boolean isOk() {
			try {
				if (Integer.parseInt(status) == 200 || Integer.parseInt(status) == 201) {
					return true;
				}
					
				return false;
			} catch(Exception err) {
			}		
			return false;
		}
		
		public boolean authFailed() {
			try {
				if (Integer.parseInt(status) == 401) {
					return true;
				}		
				return false;
			} catch(Exception err) {
			}		
			return false;
		}
	}
	
	/**
	 * A missing meta counts as not ok rather than throwing; authFailed below follows the same
	 * rule.
	 */
	public boolean isOk() {
		if (meta != null && meta.isOk()) {
			return true;
		}
		
		return false;
	}
	
	public boolean authFailed() {
		if (meta != null && meta.authFailed()) {
			return true;
		}
		
		return false;
	}
	
	public String toString() {
		return new StringBuilder()
		.append(meta)
		.toString();
	}

}
