package com.valnenia.sdk.model;

import java.util.List;

import org.json.JSONArray;

/**
 * This interface lets ArgonObjects expose generic list operators
 * 
 */
public interface ArgonObjectList<T> extends List<T> {
	
	/**
	 * Every ArgonObjectList instance has to have an internal JSONArray
	 * representation that can be accessed generically.
	 * 
	 * @return inner JSON Array of this ArgonObjectList
	 */
	public JSONArray getInnerJSONArray();
	
	/**
	 * Casts the ArgonObjectList to the indicated ArgonList type. 
	 * ex.: listOfUsers = argonObjectList.castToListOf(ArgonUser.class)
	 * 
	 * @param clazz
	 * @return ArgonObjectList of the indicated type
	 */
	public <U extends ArgonObject> ArgonObjectList<U> castToListOf(Class<U> clazz);
}
