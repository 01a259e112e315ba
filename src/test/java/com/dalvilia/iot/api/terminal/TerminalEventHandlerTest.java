/*
 * Checks that Terminal.onMessage turns each kind of JSON message into a call on the matching
 * TerminalEventHandler callback. It also checks that unknown or undecodable JSON reaches
 * onUnknownMessage as the raw text. recorder and Call are public so that ApiManagerTest can reuse
 * them.
 */
package com.dalvilia.iot.api.terminal;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.dalvilia.iot.api.messages.AnalogMessage;
import com.dalvilia.iot.api.messages.CommandMessage;
import com.dalvilia.iot.api.messages.ControlMessage;
import com.dalvilia.iot.api.messages.DigitalMessage;
import com.dalvilia.iot.api.messages.GpioMessage;
import com.dalvilia.iot.api.messages.GpsMessage;
import com.dalvilia.iot.api.messages.LocationMessage;
import com.dalvilia.iot.api.messages.LogMessage;
import com.dalvilia.iot.api.messages.LokaConfigurationMessage;
import com.dalvilia.iot.api.messages.NetworkInformationMessage;
import com.dalvilia.iot.api.messages.SerialMessage;
import com.dalvilia.iot.api.messages.UpdateMessage;
import com.dalvilia.iot.api.messages.WifiMessage;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.function.Function;

import org.junit.jupiter.api.Test;

public class TerminalEventHandlerTest
{
	/** A callback that was called, with the message or exception that it got. */
	public record Call(String callback, Object message) {}

	/** A handler that keeps the default onMessage and records every callback that it reaches. */
	public static TerminalEventHandler recorder(Queue<Call> calls) {
		// The proxy runs onMessage's default body through invokeDefault, so the real dispatch is
		// tested. Every other method is recorded by name with its last argument.
		return (TerminalEventHandler) Proxy.newProxyInstance(TerminalEventHandler.class.getClassLoader(),
				new Class<?>[] { TerminalEventHandler.class }, (proxy, method, args) -> {
					if (method.getName().equals("onMessage")) {
						return InvocationHandler.invokeDefault(proxy, method, args);
					}
					calls.add(new Call(method.getName(), args[args.length - 1]));
					return null;
				});
	}

	/**
	 * JUnit creates a new instance per test by default, so each test gets an empty queue and a
	 * fresh terminal 1.
	 */
	private final Queue<Call> calls = new LinkedBlockingQueue<Call>();
	private final Terminal terminal = new Terminal(1L);

	/**
	 * onMessage must dispatch synchronously, or calls.remove() throws on the empty queue. The JSON
	 * serves as the failure text, and type.cast fails if the callback got another message class.
	 */
	private <T> void assertReaches(String json, String callback, Class<T> type, Function<T, Object> payload, Object expected) {
		terminal.onMessage(json);
		Call call = calls.remove();
		assertEquals(callback, call.callback(), json);
		assertEquals(expected, payload.apply(type.cast(call.message())), json);
	}

	@Test
	void eachMessageTypeReachesItsCallbackWithItsPayload() {
		terminal.setEventHandler(recorder(calls));
		assertReaches("{\"control\":{\"value\":\"registered\"}}", "onRegister", ControlMessage.class, m -> m.getControl().getValue(), "registered");
		assertReaches("{\"serial\":{\"data\":\"aGk=\"}}", "onSerial", SerialMessage.class, m -> m.getSerial().getData(), "aGk=");
		assertReaches("{\"gps\":{\"latitude\":41.5,\"longitude\":2.1}}", "onGps", GpsMessage.class, m -> m.getGps().getLongitude(), 2.1);
		assertReaches("{\"gpio\":{\"port\":3,\"value\":1}}", "onGpio", GpioMessage.class, m -> m.getGpio().getPort(), 3);
		assertReaches("{\"digital\":{\"value\":9}}", "onDigital", DigitalMessage.class, m -> m.getDigital().getValue(), 9);
		assertReaches("{\"analog\":{\"port\":2,\"value\":0.5}}", "onAnalog", AnalogMessage.class, m -> m.getAnalog().getValue(), 0.5);
		assertReaches("{\"log\":{\"value\":\"boot\"}}", "onLog", LogMessage.class, m -> m.getLog().getValue(), "boot");
		assertReaches("{\"command\":{\"value\":\"ls\"}}", "onCommand", CommandMessage.class, m -> m.getCommand().getValue(), "ls");
		assertReaches("{\"wifi\":[{\"mac\":\"aa:bb\",\"rssi\":-70}]}", "onWifi", WifiMessage.class, m -> m.getWifi().get(0).getRssi(), -70);
		assertReaches("{\"location\":{\"latitude\":41.5,\"longitude\":2.1}}", "onLocation", LocationMessage.class, m -> m.getLocation().getLatitude(), 41.5);
		assertReaches("{\"file\":{\"path\":\"/a\",\"data\":\"AQ==\",\"checkCommand\":\"ok\"}}", "onUpdate", UpdateMessage.class, m -> m.getFile().getPath(), "/a");
		assertReaches("{\"networkInformation\":{\"rssi\":-80}}", "onNetworkInformation", NetworkInformationMessage.class, m -> m.getNetworkInformation().getRssi(), -80);
		// lokaConfiguration reaches onUpdate just as file does. Only the message class tells the
		// two apart.
		assertReaches("{\"lokaConfiguration\":{\"programId\":4}}", "onUpdate", LokaConfigurationMessage.class, m -> m.getLokaConfiguration().getProgramId(), 4);
	}

	@Test
	void unknownAndUnreadableMessagesReachOnUnknownMessage() {
		terminal.setEventHandler(recorder(calls));
		String unknown = "{\"weather\":{\"sunny\":true}}";
		assertReaches(unknown, "onUnknownMessage", String.class, m -> m, unknown);
		// The key is known, but port is text rather than a number, so decoding fails. It must
		// still reach onUnknownMessage unchanged, not an error.
		String unreadable = "{\"gpio\":{\"port\":\"three\"}}";
		assertReaches(unreadable, "onUnknownMessage", String.class, m -> m, unreadable);
	}
}
