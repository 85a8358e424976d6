/*
 * Tests an instance of a under Robolectric. setUp wires it with a bl and a listener that turns
 * each callback into a string in ev, so every test checks the exact order and arguments of
 * callbacks by comparing that list. Recording tests write under a TemporaryFolder and read the
 * session number from the JSON that b returns. Timed behaviour is driven by advancing the main
 * looper's fake clock instead of waiting. Every test ends with e().
 */
package com.yuntongxun.ecsdk.core.h;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.Parameters;
import com.yuntongxun.ecsdk.core.bl;
import com.yuntongxun.ecsdk.core.ch;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChatServiceStubTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();
	/**
	 * Callbacks in arrival order; JUnit makes a new test instance, and so a new list, for each
	 * test.
	 */
	final List<String> ev = new ArrayList<>();
	/**
	 * Each overload writes its own prefix and its arguments, so the expected lists name which
	 * overload ran with which values.
	 */
	final ak listener = new ak.a() {
		public void a(int s) { ev.add("stop " + s); }
		public void a(int s, double v) { ev.add("amp " + s); }
		public void a(int s, long t) { ev.add("timeout " + s + " " + t); }
		public void a(int s, int st) { ev.add("ctl " + s + " " + st); }
		public void a(int s, int t, int p) { ev.add("bytes " + s + " " + t + " " + p); }
		public void a(int s, boolean up, int r, int st) { ev.add("rate " + s + " " + up + " " + r + " " + st); }
		public void c(int s, int st) { ev.add("c " + s + " " + st); }
	};
	a svc;

	@Before public void setUp() {
		svc = new a();
		svc.a(new bl());
		svc.a(listener);
	}

	@After public void tearDown() { svc.e(); }

	int start() {
		// getIntValue gives 0 when "result" is absent, so a failed start fails the s > 0 check.
		return JSON.parseObject(svc.b(tmp.getRoot() + "/v.amr")).getIntValue("result");
	}

	@Test public void startsAndStopsRecording() throws Exception {
		// A file in a folder that doesn't exist is refused, and the c() that follows shows no
		// recording started.
		assertEquals(ch.a(170010), svc.b(tmp.getRoot() + "/none/v.amr"));
		assertFalse(svc.c());
		int s = start();
		assertTrue(s > 0 && svc.c());
		// A second start during a recording is expected to give ch.a(170005) rather than a new
		// session.
		assertEquals(ch.a(170005), svc.b(tmp.getRoot() + "/w.amr"));
		svc.d();
		assertFalse(svc.c());
		svc.d(); // not recording: the stop is still reported
		// Only two stop events: the refused starts report nothing, and the stop while idle reports
		// session -1.
		assertEquals(Arrays.asList("stop " + s, "stop -1"), ev);
	}

	@Test public void reportsAmplitudeAndTimeout() {
		int s = start();
		// idleFor moves the fake clock, so 100 ms yields exactly one amplitude report without real
		// waiting.
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(Arrays.asList("amp " + s), ev);
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(60));
		assertEquals("timeout " + s + " 60000", ev.get(ev.size() - 1));
		assertFalse(svc.c());
	}

	@Test public void dispatchesProgress() {
		// The last argument, 5, is the session each event names; "1000:250" is split at the colon
		// into bytes 5 1000 250.
		assertTrue(svc.a(25, "1000:250", 0, 5));
		// After the colon is the rate: "x:64" gives rate 64 upward with status 200, although the
		// third argument is 0.
		assertTrue(svc.a(20, "x:64", 0, 5));
		// With null text the rate is 0, and the third argument, 404, becomes the status of a
		// downward event.
		assertTrue(svc.a(28, null, 404, 5));
		assertTrue(svc.a(33, "", 1, 5));
		assertTrue(svc.a(7, "", 2, 5));
		// An unhandled action returns false and adds no event.
		assertFalse(svc.a(99, "", 0, 5));
		assertEquals(Arrays.asList("bytes 5 1000 250", "rate 5 true 64 200", "rate 5 false 0 404",
				"c 5 1", "ctl 5 2"), ev);
	}

	@Test public void controlCallbackConsumesAction7() {
		// The lambda's first argument gets the session: true for session 5 keeps that event from
		// the listener, while session 6's gets through.
		svc.a((what, arg) -> what == 5);
		assertTrue(svc.a(7, "", 2, 5));
		assertTrue(svc.a(7, "", 2, 6));
		assertEquals(Arrays.asList("ctl 6 2"), ev);
	}

	@Test public void unregisteredListenerHearsNothing() {
		svc.b(listener);
		svc.a(33, "", 1, 5);
		assertTrue(ev.isEmpty());
	}

	@Test public void changesVoice() throws Exception {
		File in = tmp.newFile("in.wav");
		Files.write(in.toPath(), new byte[] {1, 2, 3});
		Parameters p = new Parameters();
		p.inFileName = in.getPath();
		// The out folder doesn't exist yet; success shows it is created.
		p.outFileName = tmp.getRoot() + "/out/o.wav";
		assertEquals(ch.b(0), svc.a(p));
		assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(new File(p.outFileName).toPath()));
		p.outFileName = in.getPath() + "/sub/o.wav"; // a folder can't be made under a file
		assertEquals(ch.a(170011), svc.a(p));
	}

	@Test public void buildsMessageBodies() {
		ECMessage m = new ECMessage();
		m.to = "u2";
		m.text = "hi";
		JSONObject cut = JSON.parseObject(svc.a(true, m));
		assertEquals("u2", cut.getString("to"));
		assertTrue(cut.getBooleanValue("cut"));
		assertFalse(JSON.parseObject(svc.a(m)).getBooleanValue("cut"));
		assertEquals("yo", JSON.parseObject(svc.a("yo")).getString("text"));
	}

	@Test public void tearsDown() {
		// ev staying empty also shows that e() ends the recording without a stop callback.
		start();
		svc.e();
		assertFalse(svc.c());
		svc.a(33, "", 1, 5);
		assertTrue(ev.isEmpty());
	}
}
