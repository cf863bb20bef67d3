/*
 * Holds ImageProperties in a map keyed by Integer; with the no-argument constructor the map stays
 * null until setPropertiesMap is called.
 */
package com.nv.platform.sendmsg.s3;

import java.util.Map;

public class ImageInformation {
	private Map<Integer, ImageProperties> propertiesMap;
	
	public ImageInformation(){
		
	}
	
	public ImageInformation(Map<Integer, ImageProperties> propertiesMap) {
		this.propertiesMap = propertiesMap;
	}
	
	public Map<Integer, ImageProperties> getPropertiesMap() {
		return propertiesMap;
	}
	public void setPropertiesMap(Map<Integer, ImageProperties> propertiesMap) {
		this.propertiesMap = propertiesMap;
	}
}
