/*
 * Stand-in for the Dalvilia IoT cloud server, which commands the terminals in the field and is not
 * part of this library. It serves, on one loopback port, the HTTP routes and the WebSocket that the
 * library uses, for one account. The terminals' side is the console: each input line
 * "<terminalId> <json>" is a message from that terminal, each message to a terminal is printed as
 * "to <terminalId>: <json>", and "drop" closes every WebSocket connection as a network drop would.
 */
package com.dalvilia.iot.cloud;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.javalin.Javalin;
import io.javalin.http.Context;
import io.javalin.http.ForbiddenResponse;
import io.javalin.http.UnauthorizedResponse;
import io.javalin.websocket.WsContext;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Base64;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class CloudServerStandIn
{
	private final Set<String> authorizations;
	private final Set<Long> owned;
	private final Set<Long> subscribed = ConcurrentHashMap.newKeySet();
	private final Map<String, WsContext> sockets = new ConcurrentHashMap<String, WsContext>();
	private final BlockingQueue<String> waiting = new LinkedBlockingQueue<String>();
	private Javalin app;

	/** Every message sent to a terminal, as it came in. */
	public final BlockingQueue<String> toTerminals = new LinkedBlockingQueue<String>();

	public CloudServerStandIn(String user, String password, String apiKey, Set<Long> owned)
	{
		this.authorizations = Set.of("Basic " + Base64.getEncoder().encodeToString((user + ":" + password).getBytes()),
				"Bearer " + apiKey);
		this.owned = owned;
	}

	public CloudServerStandIn start(int port)
	{
		app = Javalin.create(config -> config.showJavalinBanner = false);
		app.before(this::authorize);
		app.wsBeforeUpgrade(this::authorize);
		app.get("/", ctx -> {});
		app.get("/subscribe_terminal/{id}", ctx -> subscribed.add(owned(ctx.pathParam("id"))));
		app.get("/unsubscribe_terminal/{id}", ctx -> subscribed.remove(Long.parseLong(ctx.pathParam("id"))));
		app.post("/message/{dst}", ctx -> toTerminal(owned(ctx.pathParam("dst")), ctx.body()));
		app.get("/read_messages", ctx -> {
			String message = waiting.poll(25, TimeUnit.SECONDS);
			if (message == null) {
				ctx.status(204);
			} else {
				ctx.result(message);
			}
		});
		app.ws("/messages", ws -> {
			ws.onConnect(ctx -> {
				sockets.put(ctx.sessionId(), ctx);
				for (String message; (message = waiting.poll()) != null;) {
					ctx.send(message);
				}
			});
			ws.onClose(ctx -> sockets.remove(ctx.sessionId()));
			ws.onMessage(ctx -> {
				String dst = JsonParser.parseString(ctx.message()).getAsJsonObject().get("dst").getAsString();
				toTerminal(owned(dst), ctx.message());
			});
		});
		app.start("127.0.0.1", port);
		return this;
	}

	public void stop()
	{
		app.stop();
	}

	public int port()
	{
		return app.port();
	}

	/** A message from a terminal: it reaches the account when the terminal is subscribed. */
	public void fromTerminal(long id, String json)
	{
		String message;
		try {
			JsonObject object = JsonParser.parseString(json).getAsJsonObject();
			object.addProperty("src", Long.toString(id));
			message = object.toString();
		} catch (RuntimeException e) {
			message = json;
		}
		if (!subscribed.contains(id)) {
			System.out.println("terminal " + id + " is not subscribed");
			return;
		}
		boolean delivered = false;
		for (WsContext socket : sockets.values()) {
			try {
				socket.send(message);
				delivered = true;
			} catch (Exception closed) {
				sockets.remove(socket.sessionId());
			}
		}
		if (!delivered) {
			waiting.add(message);
		}
	}

	/** Cuts every WebSocket connection. */
	public void drop()
	{
		for (WsContext socket : sockets.values()) {
			sockets.remove(socket.sessionId());
			socket.session.disconnect();
		}
	}

	private void toTerminal(long id, String json)
	{
		System.out.println("to " + id + ": " + json);
		toTerminals.add(json);
	}

	private void authorize(Context ctx)
	{
		if (!authorizations.contains(String.valueOf(ctx.header("Authorization")))) {
			throw new UnauthorizedResponse();
		}
	}

	private long owned(String id)
	{
		long terminal = Long.parseLong(id);
		if (!owned.contains(terminal)) {
			throw new ForbiddenResponse();
		}
		return terminal;
	}

	public static void main(String[] args) throws IOException
	{
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		String user = args.length > 1 ? args[1] : "user";
		String password = args.length > 2 ? args[2] : "password";
		String apiKey = args.length > 3 ? args[3] : "apikey";
		Set<Long> owned = new TreeSet<Long>();
		for (String id : (args.length > 4 ? args[4] : "1,2").split(",")) {
			owned.add(Long.parseLong(id));
		}
		CloudServerStandIn server = new CloudServerStandIn(user, password, apiKey, owned).start(port);
		System.out.println("Dalvilia IoT cloud stand-in at http://127.0.0.1:" + server.port() + ", user " + user
				+ ", password " + password + ", API key " + apiKey + ", terminals " + owned);
		System.out.println("Type \"<terminalId> <json>\" for a message from a terminal, or \"drop\" to cut the WebSockets.");
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null;) {
			String[] parts = line.trim().split(" ", 2);
			if (parts[0].equals("drop")) {
				server.drop();
			} else if (parts.length == 2 && parts[0].matches("\\d+")) {
				server.fromTerminal(Long.parseLong(parts[0]), parts[1]);
			} else if (!parts[0].isEmpty()) {
				System.out.println("Type \"<terminalId> <json>\" or \"drop\"");
			}
		}
	}
}
