package com.socialize.entity;

/**
 * Stand-in for the social service's entity (no social service here): the thing a social bar is
 * about, with its key, name and the app's own metadata.
 */
public class Entity {
	private String key;
	private String name;
	private String metaData;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMetaData() {
		return metaData;
	}

	public void setMetaData(String metaData) {
		this.metaData = metaData;
	}
}
