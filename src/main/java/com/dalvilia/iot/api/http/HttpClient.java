/*
 * Sends HTTP requests to a fixed base URL, each carrying the Authorization header supplied by
 * ApiManager. Every call goes through request, which returns the status code together with the
 * body, and uses -1 when no status could be obtained. login, subscribe and unsubscribe turn that
 * code into exceptions: -1 into a connection failure, 401 into bad credentials, and any other code
 * apart from 200 into unauthorized access. startReceivingMessages is the HTTP alternative to the
 * websocket: its threads repeatedly GET /read_messages and pass each body to
 * ApiManager.instance.onWebSocketMessage, so messages from both transports are handled by the same
 * code.
 */
package com.dalvilia.iot.api.http;

import com.dalvilia.iot.api.ApiManager;
import com.dalvilia.iot.api.exceptions.ConnectionFailedException;
import com.dalvilia.iot.api.exceptions.InvalidUsernameOrPasswordException;
import com.dalvilia.iot.api.exceptions.UnauthorizedAccessException;
import com.dalvilia.iot.api.terminal.Terminal;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class HttpClient {

    private String url;
	private String authenticationHeader;
    private static Logger  logger = LogManager.getLogger( ApiManager.class.getName() );
    private Thread receiveMessagesThread[];

	public HttpClient(String url, String authenticationHeader) {
    	this.url = url;
    	this.authenticationHeader = authenticationHeader;
    }

    /**
     * A plain GET of the base URL is used only to check the credentials; success is signalled by
     * returning without an exception.
     */
    public void login() throws UnauthorizedAccessException, ConnectionFailedException, InvalidUsernameOrPasswordException {
        logger.debug("Login over http");
        HttpResponse httpResponse = get(url);
        switch (httpResponse.getCode()) {
		case -1:
			throw new ConnectionFailedException();
		case 200:
			break;
		case 401:
			throw new InvalidUsernameOrPasswordException();
		default:
			throw new UnauthorizedAccessException();
		}
    }    
    
    
	/**
	 * The terminal id is appended to the path, e.g. id 42 requests "/subscribe_terminal/42".
	 */
	public void subscribe(Long terminalId) throws UnauthorizedAccessException, ConnectionFailedException, InvalidUsernameOrPasswordException {
        logger.debug("Subscribing terminal {}", terminalId);
        HttpResponse httpResponse = get(url + "/subscribe_terminal/" + terminalId);
        switch (httpResponse.getCode()) {
		case -1:
			throw new ConnectionFailedException();
		case 200:
			break;
		case 401:
			throw new InvalidUsernameOrPasswordException();
		default:
			throw new UnauthorizedAccessException();
		}

	}

	public void subscribe(Terminal terminal) throws UnauthorizedAccessException, ConnectionFailedException, InvalidUsernameOrPasswordException {
		subscribe(terminal.getId());
	}	
	
	public void unsubscribe(Long terminalId) throws ConnectionFailedException, UnauthorizedAccessException, InvalidUsernameOrPasswordException {
        HttpResponse httpResponse = get(url + "/unsubscribe_terminal/" + terminalId);
        switch (httpResponse.getCode()) {
		case -1:
			throw new ConnectionFailedException();
		case 200:
			break;
		case 401:
			throw new InvalidUsernameOrPasswordException();
		default:
			throw new UnauthorizedAccessException();
		}       
	}
	
	public void unsubscribe(Terminal terminal) throws ConnectionFailedException, UnauthorizedAccessException, InvalidUsernameOrPasswordException {
		unsubscribe(terminal.getId());
	}	

	/**
	 * Returns the raw status code and lets the caller map it, because ApiManager reports send
	 * failures through callbacks instead of exceptions.
	 */
	public int sendMessage(String destination, String message) {
        logger.debug("Sending message {} to {}", message, destination);
        HttpResponse httpResponse = post(url + "/message/"  + destination, message);
        return httpResponse.getCode();
	}
	
	/**
	 * Each thread loops while ApiManager is connected; a response other than 200 is dropped and
	 * the next poll starts at once, and exceptions are passed to onWebSocketError without ending
	 * the loop.
	 */
	public void startReceivingMessages(int numRecvThreads) {
		logger.debug("Starting receiving message via safe mode");
        receiveMessagesThread = new Thread[numRecvThreads];   
        
        for(int n = 0; n < numRecvThreads; n++) {
	        receiveMessagesThread[n] = new Thread() {
	            public void run() {
	                while(ApiManager.instance.isConnected()) {
	                    try {
	                    	HttpResponse httpResponse = get(url + "/read_messages");
	                        if(httpResponse.getCode() == 200) {
	            				ApiManager.instance.onWebSocketMessage(httpResponse.getResponse());                    	
	                        }
	                    }
	                    catch (Exception e) {                    
	                    	ApiManager.instance.onWebSocketError(e); 
	                    }                
	                }
	                System.out.println("Out Receive messages....");
	            }
	        };   
	        receiveMessagesThread[n].start();
        }
	}	

    private HttpResponse get(String address) {
    	return request(address, "GET", null);
    }
	
	
    private HttpResponse post(String address, String message) {
        return request(address, "POST", message);
    }	
	
    
    private HttpResponse request(String address, String method, String data) {
        URL url;
        HttpURLConnection connection = null;
        HttpResponse httpResponse = new HttpResponse();
        
        logger.debug("{} to {}", method, address);
        
        // A malformed address returns -1 without touching the network.
        try {
            url = new URL(address);
        } catch (Exception e1) {
        	httpResponse.setCode(-1);
            return httpResponse;
        }
        
        try {

            connection = (HttpURLConnection)url.openConnection();

            connection.setRequestProperty("Authorization", authenticationHeader);
            
            connection.setUseCaches(false);
            // Reads that wait longer than 35 s fail with an IOException and end up in the catch
            // branch below.
            connection.setReadTimeout(35000);
            
            if (method.equals("POST")) {
                connection.setRequestMethod("POST");
                connection.setDoInput(true);
                connection.setDoOutput(true);

                // A null or empty body sends a POST without writing any output.
                if (data != null && data.length() > 0) {
                    DataOutputStream wr = new DataOutputStream(connection.getOutputStream());
                    wr.write(data.getBytes(StandardCharsets.UTF_8));
                    wr.flush();
                    wr.close();
                }
            }

            
            BufferedReader rd = new BufferedReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8));
            String response;

            // Lines are joined without separators, so line breaks in the body are lost.
            while ((response = rd.readLine()) != null) {
            	httpResponse.setResponse(httpResponse.getResponse() + response);
            }
            httpResponse.setCode(connection.getResponseCode());
            
            rd.close();

            connection.disconnect();
            
            return httpResponse;

        } catch (IOException e1) {
        	// getInputStream throws on error statuses, so the status is read here to give the
        	// caller codes such as 401; if that read also throws IOException, the result is -1.
        	try {
				httpResponse.setCode(connection.getResponseCode());
				connection.disconnect();
				return httpResponse;
			} catch (IOException e2) {}
            httpResponse.setCode(-1);
            return httpResponse;
        }
    }	

}
