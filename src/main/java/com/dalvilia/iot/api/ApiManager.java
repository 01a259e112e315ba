/*
 * Central coordinator of the client: one shared instance logs in over HTTP, keeps the registered
 * terminals, and moves messages between them and the server. login must run first, because it
 * creates the HttpClient and the Authorization header that addTerminal, removeTerminal,
 * startReceivingEvents and sendMessage all use. Depending on safeConnection, incoming messages
 * arrive either from HttpClient polling threads or from a websocket. Both sources call
 * onWebSocketMessage, which routes each message by its src id to a Terminal or reports it to the
 * ApiClient. In websocket mode, a watchdog thread and onWebSocketDisconnect reconnect the socket
 * whenever no traffic has arrived for about a minute.
 */
package com.dalvilia.iot.api;

import com.google.gson.Gson;
import com.dalvilia.iot.api.exceptions.ConnectionFailedException;
import com.dalvilia.iot.api.exceptions.InvalidUsernameOrPasswordException;
import com.dalvilia.iot.api.exceptions.UnauthorizedAccessException;
import com.dalvilia.iot.api.http.HttpClient;
import com.dalvilia.iot.api.http.WebSocketClientImpl;
import com.dalvilia.iot.api.messages.Message;
import com.dalvilia.iot.api.terminal.Terminal;
import com.dalvilia.iot.api.utils.Base64;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.SSLSocketFactory;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ApiManager {
	private String authentication;
	private String username;
	private URI wsAddress;
	private HttpClient httpClient;
	private WebSocketClientImpl webSocket;
	private ApiClient apiClient;
	private Gson gson = new Gson();
	
	private boolean logged = false;
	private boolean connected = false;	
	/**
	 * When true, events come from HTTP polling and messages go out by POST; otherwise both use the
	 * websocket, and the keep-alive watchdog runs as well.
	 */
	public boolean safeConnection = false;
	/**
	 * Epoch seconds of the last message or ping; 0 means nothing has arrived since the last reset,
	 * and in that state the watchdog never triggers.
	 */
	private int lastKeepAliveReceived = 0;
	private Thread policyThread = null;		
	
	/**
	 * Registered terminals keyed by their id, which is matched against the numeric src field of
	 * incoming messages.
	 */
	private HashMap<Long, Terminal> terminals = new HashMap<Long, Terminal>();
	
    public final static ApiManager instance = new ApiManager();
    private static Logger logger = LogManager.getLogger( ApiManager.class.getName() );
    private Map<String, String> headers;
    
    private ApiManager() {    	
    	
    }    
    
    /**
     * Always throws, so the shared instance cannot be copied with clone.
     */
    public Object clone() throws CloneNotSupportedException {
        throw new CloneNotSupportedException(); 
    }

	public void login(String url, String username, String password)
			throws URISyntaxException, UnauthorizedAccessException, ConnectionFailedException, InvalidUsernameOrPasswordException {
		this.username = username;
		// Builds a Basic header from Base64 of "username:password"; username is kept so that
		// sendMessage can stamp it as src.
		this.authentication = "Basic "  + Base64.toString((username + ":" + password).getBytes());						
		login(url);		
	}

	public void login(String url, String apiKey)
			throws URISyntaxException, UnauthorizedAccessException, ConnectionFailedException, InvalidUsernameOrPasswordException {
		this.authentication = "Bearer "  + apiKey;		
		login(url);		
	}		
	
	private void login(String url) throws URISyntaxException, UnauthorizedAccessException, ConnectionFailedException, InvalidUsernameOrPasswordException {
		wsAddress = new URI(url.replace("http", "ws") + "/messages");
        httpClient = new HttpClient(url, authentication);
        // Throws before logged is set if the credentials check fails, so logged stays false in
        // that case.
        httpClient.login();
        this.setLogged(true);
        headers = new HashMap<String, String>();
        headers.put("Authorization", authentication);
	}

	public void startReceivingEvents(ApiClient apiClient) {
		this.apiClient = apiClient;
		setConnected(true);
		logger.debug("Calling startReceiving events");
		// apiClient and connected are set before either branch, because the polling loop and the
		// watchdog both run only while connected is true.
		if(safeConnection) {
			httpClient.startReceivingMessages(1);
		}
		else {
			webSocket = new WebSocketClientImpl(wsAddress, headers);
			// A secure address gets a socket from the default SSL factory; if that socket cannot
			// be created, the error goes to the ApiClient and nothing connects.
			if (wsAddress.toASCIIString().contains("wss")) {
				try {
					SSLSocketFactory factory = (SSLSocketFactory) SSLSocketFactory.getDefault();
					webSocket.setSocket(factory.createSocket());
				} catch (IOException e) {
					logger.debug("Calling apiClient.onError()  Exception: " + e.getMessage());
					apiClient.onError(e);
					return;
				}
			}
			try {
				// Ends the watchdog from an earlier call, so that it does not run alongside the
				// one created below.
				if(policyThread != null) {
					logger.debug("Stopping policyThread");
					policyThread.interrupt();
					policyThread.stop();					
				}
			}
			catch(Exception e) {
				e.printStackTrace();
			}
			policyThread = new Thread() {
				public void run() {
					logger.debug("Starting new policyThread");
					networkPolicy();
				}
			};
			policyThread.start();
			webSocket.connect();
		}
	}
	
	/**
	 * Clearing connected ends the polling loop and the watchdog on their next check, and stops
	 * onWebSocketDisconnect from reconnecting.
	 */
	public void stopReceivingEvents() {
		setConnected(false);
		if(!safeConnection) {
			webSocket.close();
		}
	}
	
	public void addTerminal(Terminal terminal) throws UnauthorizedAccessException, ConnectionFailedException, InvalidUsernameOrPasswordException {
		httpClient.subscribe(terminal);
		terminals.put(terminal.getId(), terminal);
	}
	
	public void removeTerminal(Terminal terminal) throws ConnectionFailedException, UnauthorizedAccessException, InvalidUsernameOrPasswordException {
		httpClient.unsubscribe(terminal);
		// Unsubscribing happens on the server first; if it throws, the terminal stays registered
		// locally.
		if(terminals.containsKey(terminal.getId())) {
			terminals.remove(terminal.getId());						
		}
	}	
	
	public Terminal getTerminal(long terminalId) {
		if(terminals.containsKey(terminalId)) {
			 return terminals.get(terminalId);						
		}
		return null;
	}

	/**
	 * Counts any incoming message as a keep-alive before decoding it; errors in parsing or routing
	 * are reported to the ApiClient instead of being thrown.
	 */
	public void onWebSocketMessage(String m) {
		try {
			updateLastKeepAlive();
			Message message = gson.fromJson(m, Message.class);
			// A src that is not a number throws NumberFormatException, which the catch below
			// reports.
			long srcAddress = Long.parseLong(message.getSrc());
			if(terminals.containsKey(srcAddress)) {
				terminals.get(srcAddress).onMessage(m);
			}
			else {
				apiClient.onUnknownTerminal(srcAddress);
			}						
		}
		catch(Exception e) {
			logger.error("Error decoding message {}", m);
			apiClient.onError(e);
		}
	}

    public void onWebSocketError(Exception ex) {
		logger.debug("Calling onWebSocketError() : Exception :" + ex.getLocalizedMessage());    	
    	apiClient.onError(ex);
	}	
	
	/**
	 * Synchronized so that the watchdog and the socket callbacks cannot reconnect at the same
	 * time; a disconnect from a socket that has already been replaced is ignored.
	 */
	public synchronized void onWebSocketDisconnect(WebSocketClientImpl socket) {
		logger.debug("Call onWebSocketDisconnect()");
		
		if(!socket.equals(webSocket)) {
			logger.debug("Not Current Socket");
			return;
		}
				
		// Reset so that the next watchdog does not compare against a timestamp from the old
		// socket.
		lastKeepAliveReceived = 0;
		
		if(isConnected()) {
			logger.debug("Try reconnect!");
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) { }
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) { }
			// Waits about two seconds, then builds a new socket and a new watchdog through the
			// same path as the first connect.
			startReceivingEvents(this.apiClient);
		}
	}	
    
	public void onWebSocketPing() {
		updateLastKeepAlive();
	}	
	
	/**
	 * m must be a Message; any other type makes the cast throw ClassCastException, which is
	 * reported through onError.
	 */
	public void sendMessage(Terminal t, Object m) {
		try {
			((Message)m).setDst(Long.toString(t.getId()));
			if(this.username != null) {
				((Message)m).setSrc(username);				
			}
			((Message)m).setTimestamp(System.currentTimeMillis()/1000);
			if(safeConnection) {
				int returnCode = httpClient.sendMessage(((Message)m).getDst(), gson.toJson(m));
				// Status -1 means the request got no HTTP status; 200 is success, 401 is reported
				// as bad credentials, and any other status as unauthorized.
				switch (returnCode) {
				case -1:
					apiClient.onError(new ConnectionFailedException("Cannot send message " + gson.toJson(m)));
					break;
				case 200:
					break;
				case 401:
					apiClient.onError(new InvalidUsernameOrPasswordException("Cannot send message " + gson.toJson(m)));
					break;
				default:
					apiClient.onError(new UnauthorizedAccessException("Cannot send message " + gson.toJson(m)));
					break;
				}				
			}
			else {				
				webSocket.send(gson.toJson(m));
			}
		}
		catch(Exception e) {
			logger.error("Error sendMessage " + e.getMessage());
			e.printStackTrace();
			apiClient.onError(e);			
		}
	}	

	public boolean isLogged() {
		return logged;
	}

	public void setLogged(boolean logged) {
		this.logged = logged;
	}

	public boolean isConnected() {
		return connected;
	}

	public void setConnected(boolean connected) {
		this.connected = connected;
	}
	
	// Every 20 s, reconnects if nothing was received for more than 60 s
	private void networkPolicy() {
		logger.debug("Policy thread starting with id " + Thread.currentThread().getId());
		lastKeepAliveReceived = 0;
		try {			
			while(isConnected() && !safeConnection) {				
				Thread.sleep(20000);			
				// Example: last keep-alive at 1000 s and a check at 1061 s gives 61 > 60, so the
				// socket is reconnected; with 20 s checks, silence is noticed roughly 61 to 80 s
				// after the last message.
				if( (System.currentTimeMillis()/1000 - lastKeepAliveReceived) > 60 && lastKeepAliveReceived > 0) {
					try {
						logger.debug("No keep alive.. Received " + Thread.currentThread().getId());
						// Cleared so that the startReceivingEvents call inside
						// onWebSocketDisconnect does not interrupt this same thread; the loop then
						// breaks, since a new watchdog has been started.
						policyThread = null;					
						webSocket.close();
						onWebSocketDisconnect(webSocket);
						break;
					}
					catch(Exception e) {
						e.printStackTrace();
					}
				}
			}
		} catch (InterruptedException e) {
			logger.debug("Ending interrupting networkPolicy() interrupt Exception from thread " + Thread.currentThread().getId());
			return;
		}
	}
	
	private void updateLastKeepAlive() {
		// Stored as whole epoch seconds, the same unit the watchdog subtracts from.
		lastKeepAliveReceived = (int)(System.currentTimeMillis()/1000);
	}	
}
