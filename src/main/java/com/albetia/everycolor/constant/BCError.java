/*
 * String constants holding exact error message texts seen from the chat server connection, login
 * and group-room creation. Each value is a complete message, so a comparison with a caught error's
 * text only matches if the text is identical.
 */
package com.albetia.everycolor.constant;

public class BCError {

	/**
	 * The host and port are written into these texts, not built from BaseChatParam.XMPP_HOST and
	 * XMPP_PORT, so changing the server address leaves them unchanged.
	 */
	public static final String OPENFIRE_CONNECT_FAILED = "Could not connect to msg.chatserver.example:5222.";
	public static final String OPENFIRE_CONNECT_SERVER_FAILED = "Not connected to server.";
	public static final String OPENFIRE_CONNECTING = "XMPPError connecting to msg.chatserver.example:5222.";
	public static final String OPENFIRE_NORESPONSE = "No response from the server.";
	public static final String OPENFIRE_NULLPOINTER = "Attempt to invoke virtual method 'void org.jivesoftware.smackx.ServiceDiscoveryManager.addFeature(java.lang.String)' on a null object reference";
	public static final String OPENFIRE_NORESPONSE_CONNECT = "Connection failed. No response from server.";
	/**
	 * The three-digit code in parentheses is part of the text and must match it exactly.
	 */
	public static final String USER_AUTHORIZED_NOT = "not-authorized(401)";
	public static final String USER_AUTHORIZED_FAILED = "Authentication failed.";
	public static final String NOT_ACCEPTABLE_406 = "not-acceptable(406)";
	public static final String RECIPIENT_UNAVAILABLE_404 = "recipient-unavailable(404)";
	public static final String MULTI_ROOM_INIT_FAILED = "Creation failed - Missing acknowledge of room creation.";

}
