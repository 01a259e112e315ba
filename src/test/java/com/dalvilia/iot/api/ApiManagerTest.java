/*
 * Drives ApiManager end to end against a CloudServerStandIn started on a free loopback port for
 * each test, with user/password, API key "key" and owned terminals 1 and 2. Each test begins
 * logged in with user and password and with safeConnection off. Terminal 1 is only created at that
 * point, and each test subscribes it and starts receiving itself. Callbacks from apiClient and
 * from terminal 1's recorder share one queue, so next() sees them in arrival order whichever side
 * produced them.
 */
package com.dalvilia.iot.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dalvilia.iot.api.exceptions.ConnectionFailedException;
import com.dalvilia.iot.api.exceptions.InvalidUsernameOrPasswordException;
import com.dalvilia.iot.api.exceptions.UnauthorizedAccessException;
import com.dalvilia.iot.api.http.HttpClient;
import com.dalvilia.iot.api.messages.GpioMessage;
import com.dalvilia.iot.api.messages.LogMessage;
import com.dalvilia.iot.api.terminal.Terminal;
import com.dalvilia.iot.api.terminal.TerminalEventHandlerTest;
import com.dalvilia.iot.api.terminal.TerminalEventHandlerTest.Call;
import com.dalvilia.iot.cloud.CloudServerStandIn;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.ServerSocket;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ApiManagerTest
{
	/**
	 * ApiManager.instance is one object shared by all tests, so start() sets safeConnection and
	 * logs in again before every test.
	 */
	private final ApiManager api = ApiManager.instance;
	private final BlockingQueue<Call> calls = new LinkedBlockingQueue<Call>();
	private final ApiClient apiClient = new ApiClient() {
		public void onError(Exception e) {
			calls.add(new Call("onError", e));
		}

		public void onUnknownTerminal(long id) {
			calls.add(new Call("onUnknownTerminal", id));
		}
	};
	private CloudServerStandIn server;
	private String url;
	private Terminal terminal;

	@BeforeEach
	void start() throws Exception {
		server = new CloudServerStandIn("user", "password", "key", Set.of(1L, 2L)).start(0);
		url = "http://127.0.0.1:" + server.port();
		api.safeConnection = false;
		api.login(url, "user", "password");
		terminal = new Terminal(1L);
		terminal.setEventHandler(TerminalEventHandlerTest.recorder(calls));
	}

	@AfterEach
	void stop() {
		// The server is stopped even when receiving never started, so every test frees its port.
		if (api.isConnected()) {
			api.stopReceivingEvents();
		}
		server.stop();
	}

	private Call next() throws InterruptedException {
		// A null from the ten-second poll means no callback came in time, and the test fails.
		Call call = calls.poll(10, TimeUnit.SECONDS);
		assertNotNull(call, "nothing reached the program");
		return call;
	}

	private Call fromTerminal(long id, String json) throws InterruptedException {
		// The returned call is simply the next one queued, so tests that expect no call go through
		// server.fromTerminal directly.
		server.fromTerminal(id, json);
		return next();
	}

	/** Subscribes terminal 1, starts receiving and waits until its first message has come. */
	private void receive() throws Exception {
		api.addTerminal(terminal);
		api.startReceivingEvents(apiClient);
		// Waiting for this first message means the subscription and delivery work before the test
		// goes on.
		assertInstanceOf(LogMessage.class, fromTerminal(1, "{\"log\":{\"value\":\"up\"}}").message());
	}

	/** The JSON that the stand-in got for terminal 1, with dst, src and timestamp checked. */
	private JsonObject sent() throws InterruptedException {
		String json = server.toTerminals.poll(10, TimeUnit.SECONDS);
		assertNotNull(json, "nothing reached the terminal");
		JsonObject message = JsonParser.parseString(json).getAsJsonObject();
		assertEquals("1", message.get("dst").getAsString());
		assertEquals("user", message.get("src").getAsString());
		// The timestamp is in seconds and must lie within five of the local clock. For example,
		// now 1000 and a timestamp of 997 pass.
		assertTrue(Math.abs(System.currentTimeMillis() / 1000 - message.get("timestamp").getAsLong()) < 5);
		return message;
	}

	@Test
	void logsInWithUserNameAndPassword() throws Exception {
		assertTrue(api.isLogged());
		// An Authorization header matching neither credential is rejected by the server, and login
		// must report it as InvalidUsernameOrPasswordException.
		assertThrows(InvalidUsernameOrPasswordException.class, () -> api.login(url, "user", "wrong"));
		int closedPort;
		// Binding port 0 picks a free port, and closing the socket leaves nothing listening there,
		// so the next login is refused.
		try (ServerSocket socket = new ServerSocket(0)) {
			closedPort = socket.getLocalPort();
		}
		assertThrows(ConnectionFailedException.class, () -> api.login("http://127.0.0.1:" + closedPort, "user", "password"));
	}

	@Test
	void logsInWithApiKey() throws Exception {
		api.login(url, "key");
		api.addTerminal(terminal);
		assertSame(terminal, api.getTerminal(1));
	}

	@Test
	void subscribesOwnedTerminalsOnly() throws Exception {
		api.addTerminal(terminal);
		assertSame(terminal, api.getTerminal(1));
		// Terminal 7 is not among the owned 1 and 2, so the server answers Forbidden. The failed
		// add must not register it.
		assertThrows(UnauthorizedAccessException.class, () -> api.addTerminal(new Terminal(7L)));
		assertNull(api.getTerminal(7));
	}

	@Test
	void unsubscribedTerminalIsNoLongerHeard() throws Exception {
		receive();
		api.removeTerminal(terminal);
		assertNull(api.getTerminal(1));
		// The server now drops this message because terminal 1 is unsubscribed.
		server.fromTerminal(1, "{\"log\":{\"value\":\"gone\"}}");
		// Subscribing 2 through HttpClient alone gives ApiManager no Terminal for it.
		new HttpClient(url, "Bearer key").subscribe(2L);
		// Because the queue is FIFO, this being the first call also shows that "gone" produced
		// nothing.
		assertEquals(new Call("onUnknownTerminal", 2L), fromTerminal(2, "{\"log\":{\"value\":\"after\"}}"));
	}

	@Test
	void receivesTerminalMessagesOverTheWebSocket() throws Exception {
		receive();
		Call call = fromTerminal(1, "{\"gpio\":{\"port\":3,\"value\":1}}");
		assertEquals("onGpio", call.callback());
		GpioMessage gpio = (GpioMessage) call.message();
		assertEquals(3, gpio.getGpio().getPort());
		assertEquals(1, gpio.getGpio().getValue());
		assertEquals("1", gpio.getSrc());
	}

	@Test
	void reportsUnknownTerminalsAndUndecodableText() throws Exception {
		receive();
		new HttpClient(url, "Bearer key").subscribe(2L);
		assertEquals(new Call("onUnknownTerminal", 2L), fromTerminal(2, "{\"log\":{\"value\":\"x\"}}"));
		// The server forwards non-JSON text unchanged and without src, and it must reach
		// apiClient.onError.
		assertEquals("onError", fromTerminal(1, "not a message").callback());
	}

	@Test
	void receivesInSafeMode() throws Exception {
		// No first message is awaited as in receive(), so next()'s ten seconds cover the whole
		// start-up in safe mode.
		api.safeConnection = true;
		api.addTerminal(terminal);
		api.startReceivingEvents(apiClient);
		assertEquals("onGpio", fromTerminal(1, "{\"gpio\":{\"port\":3,\"value\":1}}").callback());
	}

	@Test
	void stopsReceiving() throws Exception {
		receive();
		api.stopReceivingEvents();
		server.fromTerminal(1, "{\"log\":{\"value\":\"late\"}}");
		// With no socket open, the server keeps the message in its waiting queue, so three silent
		// seconds mean nothing was delivered.
		assertNull(calls.poll(3, TimeUnit.SECONDS));
	}

	@Test
	void connectsAgainAfterTheWebSocketDrops() throws Exception {
		receive();
		// A message sent while no WebSocket is open waits on the server until the next connection
		// or /read_messages request. So this call arrives only after the library picks messages up
		// again.
		server.drop();
		assertEquals("onGpio", fromTerminal(1, "{\"gpio\":{\"port\":3,\"value\":1}}").callback());
	}

	@Test
	void sendsACommand() throws Exception {
		receive();
		terminal.sendCommand("reboot");
		assertEquals("reboot", sent().getAsJsonObject("command").get("value").getAsString());
	}

	@Test
	void setsOutputs() throws Exception {
		receive();
		terminal.sendGpio(2, 1);
		terminal.sendAnalog(4, 2.5);
		terminal.sendDigital((byte) 5);
		// toTerminals is FIFO, so these reads must match the order of the three sends.
		JsonObject gpio = sent().getAsJsonObject("gpio");
		assertEquals(2, gpio.get("port").getAsInt());
		assertEquals(1, gpio.get("value").getAsInt());
		JsonObject analog = sent().getAsJsonObject("analog");
		assertEquals(4, analog.get("port").getAsInt());
		assertEquals(2.5, analog.get("value").getAsDouble());
		assertEquals(5, sent().getAsJsonObject("digital").get("value").getAsInt());
	}

	@Test
	void sendsSerialData() throws Exception {
		receive();
		terminal.sendSerial("hello".getBytes());
		assertEquals("aGVsbG8=", sent().getAsJsonObject("serial").get("data").getAsString());
	}

	@Test
	void sendsFileUpdates() throws Exception {
		receive();
		// The byte[] overload must Base64-encode its data, while the String data must arrive
		// exactly as given.
		terminal.sendUpdate("/bin/app", new byte[] { 1, 2 }, "md5sum /bin/app");
		terminal.sendUpdate("/etc/app", "AwQ=", "true");
		JsonObject bytes = sent().getAsJsonObject("file");
		assertEquals("/bin/app", bytes.get("path").getAsString());
		assertEquals("AQI=", bytes.get("data").getAsString());
		assertEquals("md5sum /bin/app", bytes.get("checkCommand").getAsString());
		JsonObject base64 = sent().getAsJsonObject("file");
		assertEquals("/etc/app", base64.get("path").getAsString());
		assertEquals("AwQ=", base64.get("data").getAsString());
	}

	@Test
	void sendsOverHttpInSafeModeAndReportsRefusals() throws Exception {
		api.safeConnection = true;
		api.addTerminal(terminal);
		api.startReceivingEvents(apiClient);
		terminal.sendCommand("echo grüße");
		assertEquals("echo grüße", sent().getAsJsonObject("command").get("value").getAsString());
		// Terminal 7 was never added and is not owned. The refusal must reach apiClient.onError,
		// with the exception held in Call.message.
		new Terminal(7L).sendCommand("reboot");
		Call refused = next();
		assertEquals("onError", refused.callback());
		assertInstanceOf(UnauthorizedAccessException.class, refused.message());
	}
}
