/*
 * Callback contract that hands back a result object, optionally with an integer tag.
 */
package com.evtezo.srilankaradio;

public interface ResponseResult 
{

	public void response(Object object, int mTag);
	
	public void response(Object object);
	
}
