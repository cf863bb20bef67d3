/*
 * Checks that ImageProperties built from the map form of another ImageProperties, with every key
 * lower-cased, gets back all four values.
 */
package com.nv.platform.sendmsg.s3;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

class ImagePropertiesTest {

	@Test
	void metadataWithLowerCasedKeysRebuildsTheProperties() {
		ImageProperties original = new ImageProperties("photo.jpg", "Front desk", "store-7", "https://images.example/photo.jpg");
		Map<String, String> metadata = new HashMap<>();
		// Lower-casing the keys means the map constructor must find them whatever case asMap uses.
		original.asMap().forEach((key, value) -> metadata.put(key.toLowerCase(), value));

		ImageProperties copy = new ImageProperties(metadata);
		assertEquals("photo.jpg", copy.getKeyName());
		assertEquals("Front desk", copy.getCaption());
		assertEquals("store-7", copy.getPrefix());
		assertEquals("https://images.example/photo.jpg", copy.getUrl());
	}
}
