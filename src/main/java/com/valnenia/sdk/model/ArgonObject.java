package com.valnenia.sdk.model;

/**
 * Argon API Object that can be accessed in the typical/generic way through
 * our API.
 * 
 */
public interface ArgonObject {
	
	/**
	 * Return an generic (non casted) property
	 * ex: prop = "userId", object = {"userId": "12345"}. 
	 * getProperty(prop) == "12345"
	 * 
	 * @param property
	 * @return the property value as an object, null if does not exist
	 */
	public Object getProperty(String property);
	
	/**
	 * Gets an embedded ArgonObject as the specified type ex: 
	 * getPropertyAs(prop, ArgonUser.class) 
	 * 
	 * @param property
	 * @param clazz the Class of the object to cast as.
	 * @return the property value as an object, null if does not exist
	 */
	public <T extends ArgonObject> T getPropertyAs(String property, Class<T> clazz);
	
	
	/**
	 * Gets an embedded ArgonObjectList as the specified type ex:
	 * getPropertyAsList(prop, ArgonUser.class)
	 * 
	 * @param property
	 * @param clazz the Class of the object to cast as.
	 * @return the property List value as an ArgonObjectList of the indicated type, null if does not exist
	 */
	public <T extends ArgonObject> ArgonObjectList<T> getPropertyAsList(String property, Class<T>clazz);
	
	/**
	 * Set an (object) property in this ArgonObject
	 * 
	 * @param property
	 * @param value
	 */
	public void setProperty(String property, Object value);
	
	/**
	 * Remove a property from this ArgonObject
	 * 
	 * @param property
	 */
	public void removeProperty(String property);
}
