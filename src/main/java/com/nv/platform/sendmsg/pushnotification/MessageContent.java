package com.nv.platform.sendmsg.pushnotification;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The body of a GCM send request: the registration ids and the data with title and message.
 */
public class MessageContent {
	@JsonProperty("registration_ids")
	private List<String> registrationIds = new ArrayList<>();
	@JsonProperty("data")
	private Map<String, String> data = new HashMap<>();

	public void addRegId(String regId) {
		registrationIds.add(regId);
	}

	public void createData(String title, String message) {
		data.put("title", title);
		data.put("message", message);
	}
}
