/*
 * Holds string properties for one image: key name, caption, prefix, URL, thumbnail URL and type.
 * These are set through overloaded constructors or setters. asMap flattens the non-null fields
 * into a string map, and the map constructor reads entries back; both cover only key name,
 * caption, prefix and url.
 */
package com.nv.platform.sendmsg.s3;

import java.util.HashMap;
import java.util.Map;

public class ImageProperties {

	private String keyName;
	private String caption;
	private String prefix;
	private String url;
	private String thumbUrl;
	private String type;

	/**
	 * Every field is assigned here; the argument order puts type before thumbUrl, unlike the field
	 * order.
	 */
	public ImageProperties(final String keyname, final String caption, final String prefix,
			final String url, final String type, final String thumbUrl) {
		this.keyName = keyname;
		this.caption = caption;
		this.prefix = prefix;
		this.url = url;
		this.type = type;
		this.thumbUrl = thumbUrl;
	}

	/**
	 * Shorter overloads assign a leading subset of these arguments and leave every other field
	 * null, e.g. the two-argument form leaves caption, url, type and thumbUrl null.
	 */
	public ImageProperties(final String keyname, final String caption, final String prefix,
			final String url, final String type) {
		this.keyName = keyname;
		this.caption = caption;
		this.prefix = prefix;
		this.url = url;
		this.type = type;
	}

	public ImageProperties(final String keyname, final String caption, final String prefix,
			final String url) {
		this.keyName = keyname;
		this.caption = caption;
		this.prefix = prefix;
		this.url = url;
	}

	public ImageProperties(final String keyname, final String caption, final String prefix) {
		this.keyName = keyname;
		this.caption = caption;
		this.prefix = prefix;
	}

	public ImageProperties(final String keyname, final String prefix) {
		this.keyName = keyname;
		this.prefix = prefix;
	}

	/**
	 * Builds a new HashMap on each call and skips null fields, so an object from the two-argument
	 * constructor yields only keyName and prefix entries; type and thumbUrl are never included.
	 */
	public Map<String, String> asMap() {
		final Map<String, String> map = new HashMap<>();

		if (keyName != null) {
			map.put("keyName", keyName);
		}
		if (caption != null) {
			map.put("caption", caption);
		}
		if (prefix != null) {
			map.put("prefix", prefix);
		}
		if (url != null) {
			map.put("url", url);
		}
		return map;
	}

	/**
	 * Visits every entry and assigns only those whose key matches; unknown keys are ignored and
	 * fields without a matching key stay null.
	 */
	public ImageProperties(final Map<String, String> map) {

		map.forEach((k, v) -> {
			// the key name is looked up in lower case
			if ("keyName".toLowerCase().equals(k)) {
				this.keyName = v;
			}
			if ("caption".equals(k)) {
				this.caption = v;
			}
			if ("prefix".equals(k)) {
				this.prefix = v;
			}
			if ("url".equals(k)) {
				this.url = v;
			}
		});

	}

	/**
	 * Leaves every field null until the setters fill them.
	 */
	public ImageProperties() {
	}

	public String getCaption() {
		return caption;
	}

	public String getKeyName() {
		return keyName;
	}

	public void setUrl(final String url) {
		this.url = url;
	}

	public void setKeyName(final String keyname) {
		this.keyName = keyname;
	}

	public void setCaption(final String caption) {
		this.caption = caption;
	}

	/**
	 * @return the url
	 */
	public String getUrl() {
		return url;
	}

	/**
	 * @return the prefix
	 */
	public String getPrefix() {
		return prefix;
	}

	/**
	 * @param prefix
	 *            the prefix to set
	 */
	public void setPrefix(final String prefix) {
		this.prefix = prefix;
	}

	/**
	 * @return the type
	 */
	public String getType() {
		return type;
	}

	/**
	 * @param type
	 *            the type to set
	 */
	public void setType(final String type) {
		this.type = type;
	}

	public String getThumbUrl() {
		return thumbUrl;
	}

	public void setThumbUrl(final String thumbUrl) {
		this.thumbUrl = thumbUrl;
	}
}
