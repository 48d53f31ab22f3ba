/*
 * Exercises the Lattice applet inside a real AWT frame, with CHost serving as its stub and context
 * so that init can load the sphere images from the source tree. Each test drives the applet as a
 * user would, through action events on its buttons and key presses sent to the matrix's key
 * listener. It then reads applet and matrix fields to check the level, plane highlights, edge
 * colours, selection and ordering labels. setUp shows and paints the applet before init, and
 * tearDown disposes the frame, so each test starts from a new window.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Button;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.Iterator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

//////////
// LatticeTest

public class LatticeTest
	{
	Frame m_frm;
	Lattice m_lat;

	//////////
	// CHost: the host's part, a stub and context whose code base holds the sphere images.

	static class CHost implements AppletStub, AppletContext
		{
		public boolean isActive() { return true; }
		public URL getDocumentBase() { return getCodeBase(); }
		/**
		 * The code base is the src/main/applet directory as a file URL. A failure to build that
		 * URL is rethrown unchecked, because this interface method declares no checked exception.
		 */
		public URL getCodeBase()
			{
			try
				{
				return new File("src/main/applet/").toURI().toURL();
				}
			catch (Exception e)
				{
				throw new RuntimeException(e);
				}
			}
		/**
		 * No applet parameters are supplied to the applet.
		 */
		public String getParameter(String strName) { return null; }
		public AppletContext getAppletContext() { return this; }
		public void appletResize(int iWidth, int iHeight) { }
		public AudioClip getAudioClip(URL url) { return null; }
		/**
		 * The default toolkit creates images straight from the URL, so the images load
		 * asynchronously.
		 */
		public Image getImage(URL url) { return Toolkit.getDefaultToolkit().createImage(url); }
		public Applet getApplet(String strName) { return null; }
		public Enumeration<Applet> getApplets() { return null; }
		public void showDocument(URL url) { }
		public void showDocument(URL url, String strTarget) { }
		public void showStatus(String strStatus) { }
		public void setStream(String strKey, InputStream stream) { }
		public InputStream getStream(String strKey) { return null; }
		public Iterator<String> getStreamKeys() { return null; }
		}

	//////////
	// setUp(): shows the applet in a frame, as the host does, and paints it before init().

	@Before
	public void setUp()
		{
		m_frm = new Frame("Lattice");
		m_lat = new Lattice();
		// pack sizes the frame from this preferred size.
		m_lat.setPreferredSize(new Dimension(700, 560));
		m_frm.add(m_lat);
		m_frm.pack();
		m_frm.setVisible(true);
		m_lat.setStub(new CHost());
		m_lat.paint(m_lat.getGraphics());
		m_lat.init();
		// validate lays out the components that init added, so the positions and sizes asserted
		// later are in place.
		m_frm.validate();
		}

	@After
	public void tearDown()
		{
		m_frm.dispose();
		}

	void click(Button cbtn)
		{
		// Calls actionPerformed directly, with the button as source and its label as command, so
		// the effects are done by the time click returns and no event queue is involved.
		m_lat.actionPerformed(new ActionEvent(cbtn, ActionEvent.ACTION_PERFORMED, cbtn.getLabel()));
		}

	void press(int iKey)
		{
		// Sends a key press with no key char straight to the matrix's first key listener.
		m_lat.m_cmx.getKeyListeners()[0].keyPressed(
			new KeyEvent(m_lat.m_cmx, KeyEvent.KEY_PRESSED, 0, 0, iKey, KeyEvent.CHAR_UNDEFINED));
		}

	void assertSel(int iX, int iY, int iZ)
		{
		assertEquals(iX, m_lat.m_cmx.m_iX_Sel);
		assertEquals(iY, m_lat.m_cmx.m_iY_Sel);
		assertEquals(iZ, m_lat.m_cmx.m_iZ_Sel);
		}

	String[] orderingLabels()
		{
		// Collects the labels of the Op.nOps ordering buttons, in button order.
		String[] rgstr = new String[Op.nOps];
		for (int i = 0; i < Op.nOps; i++)
			rgstr[i] = m_lat.m_cbtnOrderings[i].getLabel();
		return rgstr;
		}

	//////////
	// The jobs

	@Test
	public void initCreatesTheMatrixEastOfTheButtons()
		{
		assertNotNull(m_lat.m_cmx);
		assertTrue(m_lat.m_cmx.getParent() == m_lat);
		// The matrix begins at or to the right of the ops panel's right edge.
		assertTrue(m_lat.m_cmx.getX() >= m_lat.m_cpnlOps.getX() + m_lat.m_cpnlOps.getWidth());
		assertTrue(m_lat.m_cmx.getWidth() >= 540);
		// getWidth with a null observer returns -1 until an image's size is known, so a width of
		// 24 shows each image loaded from the code base.
		assertEquals(24, m_lat.m_imgRed.getWidth(null));
		assertEquals(24, m_lat.m_imgCyan.getWidth(null));
		assertEquals(24, m_lat.m_imgYellow.getWidth(null));
		}

	@Test
	public void restartAndNextMatrixWalkThePatterns()
		{
		click(m_lat.m_cbtnStart);
		assertEquals(1, m_lat.m_rgiLevel[0]);
		assertEquals(1, m_lat.m_cmx.m_iLevel);
		assertTrue(m_lat.m_cmx.m_bActive);
		for (int iLevel = 2; iLevel <= 4; iLevel++)
			{
			click(m_lat.m_cbtnNext);
			assertEquals(iLevel, m_lat.m_cmx.m_iLevel);
			}
		// After level 4, one more Next wraps m_rgiLevel[0] to 0, which leaves the matrix inactive.
		click(m_lat.m_cbtnNext);
		assertEquals(0, m_lat.m_rgiLevel[0]);
		assertFalse(m_lat.m_cmx.m_bActive);

		// The empty level ignores Step, Test and the plane buttons.
		click(m_lat.m_cbtnStep);
		click(m_lat.m_cbtnTest);
		click(m_lat.m_cbtnXY_Plane);
		click(m_lat.m_cbtnXZ_Plane);
		click(m_lat.m_cbtnYZ_Plane);
		assertFalse(m_lat.m_cmx.m_bInSelected);
		// A highlight of 3 lies outside cells 0 to 2 and means that no plane is shown.
		assertEquals(3, m_lat.m_cmx.m_iX_Highlight);
		assertEquals(3, m_lat.m_cmx.m_iY_Highlight);
		assertEquals(3, m_lat.m_cmx.m_iZ_Highlight);
		}

	@Test
	public void lineButtonSwitchesThePipeEdges()
		{
		click(m_lat.m_cbtnLines);
		assertEquals("Solid Lines", m_lat.m_cbtnLines.getLabel());
		assertEquals(Color.black, m_lat.m_cmx.m_ColorPipeEdge1);
		assertEquals(Color.black, m_lat.m_cmx.m_ColorDiagEdge2);
		click(m_lat.m_cbtnLines);
		assertEquals("Thin Lines", m_lat.m_cbtnLines.getLabel());
		assertEquals(Color.lightGray, m_lat.m_cmx.m_ColorPipeEdge1);
		assertEquals(Color.white, m_lat.m_cmx.m_ColorDiagEdge1);
		}

	@Test
	public void planeButtonsCycleTheirPlane()
		{
		click(m_lat.m_cbtnStart);
		Button[] rgcbtn = { m_lat.m_cbtnXY_Plane, m_lat.m_cbtnXZ_Plane, m_lat.m_cbtnYZ_Plane };
		for (int iBtn = 0; iBtn < 3; iBtn++)
			for (int iExpect = 0; iExpect <= 3; iExpect++)
				{
				// Each click moves the plane through 0, 1, 2 and back to 3, so four clicks per
				// button end where they started.
				click(rgcbtn[iBtn]);
				// X-Y highlights plane Z, X-Z plane Y and Y-Z plane X; the other two are cleared.
				int[] rgiHigh = { m_lat.m_cmx.m_iZ_Highlight, m_lat.m_cmx.m_iY_Highlight,
					m_lat.m_cmx.m_iX_Highlight };
				for (int i = 0; i < 3; i++)
					assertEquals(i == iBtn ? iExpect : 3, rgiHigh[i]);
				}
		}

	@Test
	public void stepThenTestShowsTheOrderings()
		{
		click(m_lat.m_cbtnStart);
		click(m_lat.m_cbtnStep);
		click(m_lat.m_cbtnTest);
		assertTrue(m_lat.m_cmx.m_bOutFound);
		// Each label is the letter's rank plus one, or - for an unvisited letter; these match the
		// ranks 0, 3, -, 2, 1 that CMatrixTest traces for level 1.
		assertArrayEquals(new String[] { "1", "4", "-", "3", "2", "-", "-" }, orderingLabels());
		}

	@Test
	public void givingALetterAnOperationSwapsAndRetests()
		{
		click(m_lat.m_cbtnStart);
		click(m_lat.m_cbtnStep);
		click(m_lat.m_cbtnTest);
		// Choosing letter B and then Up swaps the operations of B and D: m_rgbyDecode departs from
		// identity at indices 1 and 3, and both op buttons are relabelled.
		click(m_lat.m_cbtnA_G[1]);
		click(m_lat.m_cbtn0_6[Op.OPUP]);
		assertEquals("Up", m_lat.m_cbtn0_6[1].getLabel());
		assertEquals("Left", m_lat.m_cbtn0_6[3].getLabel());
		assertArrayEquals(new byte[] { 0, 3, 2, 1, 4, 5, 6 }, m_lat.m_rgbyDecode);
		// The retest has run: the glider now leaves from cell 2,0,0 heading -Z.
		CMatrixTest.assertPoint(2, 0, 0, 15, m_lat.m_cmx.m_cExitPt);
		// The retest visits the same letters in the same order, so the ranks stay as they were.
		assertArrayEquals(new String[] { "1", "4", "-", "3", "2", "-", "-" }, orderingLabels());

		// B already has Up: nothing changes.
		click(m_lat.m_cbtn0_6[1]);
		assertEquals("Up", m_lat.m_cbtn0_6[1].getLabel());
		assertArrayEquals(new byte[] { 0, 3, 2, 1, 4, 5, 6 }, m_lat.m_rgbyDecode);
		}

	@Test
	public void arrowKeysMoveAndClearTheSelection()
		{
		// No level is loaded before Start, so the arrow key leaves the selection at 3,3,3.
		press(KeyEvent.VK_UP);
		assertSel(3, 3, 3);
		click(m_lat.m_cbtnStart);
		press(KeyEvent.VK_UP);
		// The first Up after Start selects 0,0,0. Each further Up raises Y by one, and one past Y
		// 2 clears the selection to 3,3,3.
		assertSel(0, 0, 0);
		press(KeyEvent.VK_UP);
		press(KeyEvent.VK_UP);
		assertSel(0, 2, 0);
		press(KeyEvent.VK_UP);
		assertSel(3, 3, 3);
		// While the selection is cleared, Page Up followed by Down still leaves it at 3,3,3.
		press(KeyEvent.VK_PAGE_UP);
		press(KeyEvent.VK_DOWN);
		assertSel(3, 3, 3);
		}
	}
