/*
 * Runs the whole monitor program inside the test JVM against one NeoServerStub, which all tests
 * share and which reads a generated statistics file. Before each test the ObtaLioStatus.xml
 * parameter file is written. The test then queues its steps with timerExec and blocks in
 * SwtMain.main until the program ends. A dialog is answered by a timer scheduled before the call
 * that opens it, because that call does not return while the dialog is open. The step and answer
 * timers append markers to seen, so the assertions made after main returns check both what was
 * read and in which order things ran.
 */
package nmc.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import nmc.access.ParameterAccess;

import org.eclipse.swt.SWT;
import org.eclipse.swt.internal.gtk.OS;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.obtalio.httpclient.NeoConnection;

import stubs.NeoServerStub;

/**
 * The monitor started through SwtMain.main against the server's stand-in, under X.
 * The steps run from Display.timerExec while main's event loop (or a modal dialog's) is running.
 */
public class SwtMainTest {

	/**
	 * Started once for the whole class, so a session left open by one test still counts in the
	 * next; several tests therefore check that activeSessions() is 0 after the program ends.
	 */
	static NeoServerStub stub;
	static File statistics;
	/**
	 * JUnit creates a new instance for each test, so every test starts with an empty list.
	 */
	final List<String> seen = new ArrayList<String>();

	/** A statistics file with 53 maps, so that every branch of the map button switch is made. */
	@BeforeClass
	public static void startStub() throws Exception {
		StringBuilder maps = new StringBuilder();
		// Maps are numbered 2 to 54, giving 53 blocks; Current and Percent-Full carry n so each
		// block can be told apart.
		for (int n = 2; n <= 54; n++) {
			maps.append("<Map-" + n + "-Size><Physical>1000</Physical><Current>" + n + "</Current><Entries>1</Entries>"
					+ "<Available>2</Available><Documents>3</Documents><Inserted-Jump-Entries>4</Inserted-Jump-Entries>"
					+ "<Invalid-Entries>5</Invalid-Entries><Deleted-Entries>6</Deleted-Entries><Percent-Full>" + n
					+ "</Percent-Full><Percent-Fragmented>1.5</Percent-Fragmented><Needs-Reclamation>No</Needs-Reclamation>"
					+ "<Needs-Growth>No</Needs-Growth><Associated-Tag-DTMem>7</Associated-Tag-DTMem><Associated-Data-DTMem>8"
					+ "</Associated-Data-DTMem><Associated-TagPlusData-DTMem>9</Associated-TagPlusData-DTMem></Map-" + n + "-Size>");
		}
		statistics = new File("statistics-54.xml");
		write(statistics, "<Statistics><Admin><Up>1</Up></Admin><Storage><CrossRef-Size><Physical>100</Physical>"
				+ "<Current>40</Current><Percent-Full>40.0</Percent-Full><Unique-Entries>3</Unique-Entries>"
				+ "<Freelist-Count>2</Freelist-Count><Needs-Growth>No</Needs-Growth></CrossRef-Size><Map-Files>"
				+ "<Number-Of-Map-Files>54</Number-Of-Map-Files><Max-Entries-Per-Map-File>99</Max-Entries-Per-Map-File>"
				+ "<Map-High-Water-Mark>54</Map-High-Water-Mark>" + maps + "</Map-Files></Storage><Access><Logins>5</Logins>"
				+ "</Access><Buffer><Hits>6</Hits></Buffer><Transaction><Commits>7</Commits></Transaction>"
				+ "<Window><Open>8</Open></Window></Statistics>");
		// Port 0 lets the system pick a free port; getPort() returns it, and writeParameters puts
		// it into the parameter file.
		stub = new NeoServerStub(0, "admin", "secret", statistics.getPath());
	}

	@AfterClass
	public static void stopStub() {
		stub.stop();
	}

	@Before
	public void parameterFile() throws Exception {
		// Cleared so the missing-file test can assert that it is still null after main.
		ParameterAccess.paramHost = null;
		writeParameters("secret");
	}

	static void write(File file, String text) throws Exception {
		FileWriter w = new FileWriter(file);
		w.write(text);
		w.close();
	}

	static void writeParameters(String password) throws Exception {
		// User and port match the server started above, so only the password decides whether login
		// succeeds.
		write(new File("ObtaLioStatus.xml"), "<ObtaLioStatus><Connect><Host>localhost</Host><Port>" + stub.getPort()
				+ "</Port><User>admin</User><Password>" + password + "</Password></Connect></ObtaLioStatus>");
	}

	/** Runs the program; step runs once its window (or first dialog) is up. */
	void runMonitor(final Runnable step) throws Exception {
		// Scheduled before main, since main does not return until the program has ended.
		Display.getDefault().timerExec(700, new Runnable() {
			public void run() {
				seen.add("step");
				step.run();
			}
		});
		SwtMain.main(new String[0]);
	}

	/**
	 * Answers the modal MessageBox that is open as its button would: the GTK dialog gets the
	 * response (SWT.OK or SWT.CANCEL). Key presses are not used, since without a window manager
	 * the dialog never has the keyboard focus.
	 */
	void answer(final int response, int delay) {
		Display.getDefault().timerExec(delay, new Runnable() {
			public void run() {
				seen.add("answer");
				try {
					// The private Display field modalDialog gives the dialog that is open, and the
					// MessageBox field handle gives its native widget, read as a Long.
					Field modal = Display.class.getDeclaredField("modalDialog");
					modal.setAccessible(true);
					Field handle = MessageBox.class.getDeclaredField("handle");
					handle.setAccessible(true);
					long dialog = (Long) handle.get(modal.get(SwtMain.display));
					// The signal name gets a trailing NUL because the native call takes a C
					// string.
					OS.g_signal_emit_by_name(dialog, "response\0".getBytes(), (long) response);
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		});
	}

	/** Opens what the control's listener opens, then reads and closes the text window it shows. */
	String openAndRead(Control control, MenuItem item) {
		final String[] text = new String[1];
		SwtMain.display.timerExec(300, new Runnable() {
			public void run() {
				// Any open shell other than the main window is taken as the text window; its first
				// child must be a Text.
				for (Shell s : SwtMain.display.getShells()) {
					if (s != SwtMain.shell && !s.isDisposed()) {
						text[0] = ((Text) s.getChildren()[0]).getText();
						s.close();
					}
				}
			}
		});
		// notifyListeners runs the listener at once, so text[0] is set only if the listener keeps
		// dispatching events until its window closes; otherwise the 300 ms timer has not run yet
		// and null is returned.
		if (item != null)
			item.notifyListeners(SWT.Selection, new Event());
		else
			control.notifyListeners(SWT.Selection, new Event());
		return text[0];
	}

	/**
	 * Depth-first, each parent before its children, so the list follows the widget tree's order;
	 * the tests rely on this to see the map buttons in order.
	 */
	static List<Control> controls(Composite parent, List<Control> list) {
		for (Control c : parent.getChildren()) {
			list.add(c);
			if (c instanceof Composite)
				controls((Composite) c, list);
		}
		return list;
	}

	static int activeSessions() throws Exception {
		NeoConnection c = new NeoConnection("localhost", stub.getPort());
		String sid = c.login("admin", "secret");
		String access = c.getServerStatistics(sid, 3);
		c.logout(sid);
		// the counting connection is one of them
		int start = access.indexOf("<Sessions-Active>") + 17;
		return Integer.parseInt(access.substring(start, access.indexOf('<', start))) - 1;
	}

	/** Closes the window and answers the confirmation with OK. */
	void quit() {
		// Scheduled before close, because closing opens a confirmation that blocks until it is
		// answered; OK lets the program end.
		answer(SWT.OK, 500);
		SwtMain.shell.close();
	}

	@Test
	public void startsLoggedInWithTheTitledWindow() throws Exception {
		runMonitor(new Runnable() {
			public void run() {
				try {
					assertEquals("ObtaLioStatus", SwtMain.shell.getText());
					assertTrue(SwtMain.shell.isVisible());
					assertEquals(1, activeSessions());
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
				quit();
			}
		});
		// The 0 after main shows that the program ended its own session on exit.
		assertEquals("[step, answer]", seen.toString());
		assertEquals(0, activeSessions());
	}

	@Test
	public void showsCrossRefSizeAndOneRowPerMap() throws Exception {
		runMonitor(new Runnable() {
			public void run() {
				for (Control c : controls(SwtMain.shell, new ArrayList<Control>())) {
					if (c instanceof Label && ((Label) c).getText().equals("CrossRef-Size"))
						seen.add("CrossRef-Size");
					if (c instanceof Button)
						seen.add(((Button) c).getText());
				}
				quit();
			}
		});
		assertEquals("step", seen.get(0));
		assertEquals("CrossRef-Size", seen.get(1));
		// The entries are step, the CrossRef-Size label, 53 map buttons, then answer from quit's
		// timer: 56 in all, with Map-54-Size at 2 + 52 = 54.
		assertEquals(2 + 53 + 1, seen.size());
		assertEquals("Map-2-Size", seen.get(2));
		assertEquals("Map-54-Size", seen.get(54));
	}

	@Test
	public void eachMapButtonShowsThatMapsXml() throws Exception {
		runMonitor(new Runnable() {
			public void run() {
				for (Control c : controls(SwtMain.shell, new ArrayList<Control>())) {
					if (c instanceof Button)
						seen.add(openAndRead(c, null));
				}
				quit();
			}
		});
		// The entries are step, one text per map button, then answer; map n's text is at index n -
		// 1, so map 2 is at 1 and map 54 at 53.
		assertEquals(1 + 53 + 1, seen.size());
		for (int n = 2; n <= 54; n++) {
			assertTrue(seen.get(n - 1), seen.get(n - 1).startsWith("<Map-" + n + "-Size><Physical>"));
			assertTrue(seen.get(n - 1).endsWith("</Map-" + n + "-Size>"));
		}
	}

	@Test
	public void viewMenuShowsEachStatisticsGroup() throws Exception {
		runMonitor(new Runnable() {
			public void run() {
				for (MenuItem item : SwtMain.shell.getMenuBar().getItem(1).getMenu().getItems())
					seen.add(openAndRead(null, item));
				quit();
			}
		});
		// There are seven items: the first shows all statistics, and the next six show one group
		// each, in the listed order at indexes 2 to 7.
		assertEquals(1 + 7 + 1, seen.size());
		assertTrue(seen.get(1).contains("<Admin>") && seen.get(1).contains("<Window>"));
		String[] groups = { "Admin", "Storage", "Access", "Buffer", "Transaction", "Window" };
		for (int i = 0; i < groups.length; i++) {
			assertTrue(seen.get(i + 2), seen.get(i + 2).startsWith("<Statistics><" + groups[i] + ">"));
		}
	}

	@Test
	public void helpMenuShowsTheVersion() throws Exception {
		runMonitor(new Runnable() {
			public void run() {
				// The answer comes before the item fires because the version dialog keeps
				// notifyListeners from returning; so closed follows the first answer.
				answer(SWT.OK, 500);
				SwtMain.shell.getMenuBar().getItem(2).getMenu().getItem(0).notifyListeners(SWT.Selection, new Event());
				seen.add("closed");
				quit();
			}
		});
		assertEquals("[step, answer, closed, answer]", seen.toString());
	}

	@Test
	public void quitAsksAndCancelKeepsTheWindow() throws Exception {
		runMonitor(new Runnable() {
			public void run() {
				answer(SWT.CANCEL, 500);
				SwtMain.shell.getMenuBar().getItem(0).getMenu().getItem(0).notifyListeners(SWT.Selection, new Event());
				// CANCEL on the confirmation must leave the shell undisposed; quit then ends the
				// program with OK.
				seen.add(SwtMain.shell.isDisposed() ? "disposed" : "kept");
				quit();
			}
		});
		assertEquals("[step, answer, kept, answer]", seen.toString());
		assertTrue(SwtMain.shell.isDisposed());
		assertEquals(0, activeSessions());
	}

	@Test
	public void missingParameterFileShowsTheErrorAndEnds() throws Exception {
		new File("ObtaLioStatus.xml").delete();
		// No window ever opens here, so the answer is scheduled directly instead of through
		// runMonitor.
		answer(SWT.OK, 500);
		SwtMain.main(new String[0]);
		// the error dialog was open to be answered, and the program ended
		assertEquals("[answer]", seen.toString());
		assertTrue(SwtMain.shell.isDisposed());
		assertEquals(null, ParameterAccess.paramHost);
	}

	@Test
	public void refusedLoginShowsTheErrorAndEnds() throws Exception {
		// A refused login leaves no session behind, which the final 0 checks.
		writeParameters("wrong");
		answer(SWT.OK, 500);
		SwtMain.main(new String[0]);
		assertEquals("[answer]", seen.toString());
		assertTrue(SwtMain.shell.isDisposed());
		assertEquals(0, activeSessions());
	}
}
