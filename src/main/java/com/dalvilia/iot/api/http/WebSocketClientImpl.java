/*
 * Connects to a server over WebSocket and forwards each connection event to the shared
 * ApiManager.instance: text messages, errors, closes, and both ping and pong frames. No state is
 * kept here; the manager does all handling.
 */
package com.dalvilia.iot.api.http;

import com.dalvilia.iot.api.ApiManager;

import java.net.URI;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.java_websocket.WebSocket;
import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft_17;
import org.java_websocket.framing.Framedata;
import org.java_websocket.handshake.ServerHandshake;

public class WebSocketClientImpl extends WebSocketClient {
    private static Logger  logger = LogManager.getLogger( WebSocketClientImpl.class.getName() );
    
    /**
     * Uses the Draft_17 handshake, sends the given headers with the upgrade request, and sets a
     * 20000 millisecond connect timeout.
     */
    public WebSocketClientImpl(URI serverURI, Map<String, String> headers) {
        super( serverURI, new Draft_17(), headers, 20000);        
    }
    
    @Override
    public void onOpen(ServerHandshake handshakedata) {
    	logger.debug("Open WebSocketImpl");
    }

    @Override
    public void onMessage(String message) {
    	logger.debug("Message received " + message);
    	ApiManager.instance.onWebSocketMessage(message);    	
    }

    @Override
    public void onClose(int code, String reason, boolean remote) {
    	// Passes this instance so the manager can tell which connection closed; the code, reason
    	// and remote flag are dropped.
    	ApiManager.instance.onWebSocketDisconnect(this);
    }

    @Override
    public void onError(Exception ex) {
    	ApiManager.instance.onWebSocketError(ex);
    }

	@Override
	public void onWebsocketPing(WebSocket conn, Framedata f) {    	
		logger.debug("Webscoket ping");
        // Keeps the library's default reply of a pong frame before the manager is notified.
        super.onWebsocketPing(conn, f);
    	ApiManager.instance.onWebSocketPing();        
	}

	@Override
	public void onWebsocketPong(WebSocket conn, Framedata f) {
		logger.debug("Webscoket pong");
		super.onWebsocketPong(conn, f);
    	// A pong is reported through the same onWebSocketPing call as a ping, so the manager
    	// handles both frame kinds alike.
    	ApiManager.instance.onWebSocketPing();
	}
}
