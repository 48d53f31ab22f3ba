/*
 * Builds an applet with three button panels around a CMatrix view, loads three sphere images, and
 * sends button and key events on to that view. init must finish first: it lays out the panels,
 * waits for the images, sizes the view to the space left over and creates it with the decode
 * table. m_rgiLevel[0] picks the pattern; at 0, the empty pattern, keys and most buttons do
 * nothing.
 */
import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.net.URL;

//////////
// Lattice

public class Lattice extends Applet
	implements ActionListener, KeyListener
	{
	/**
	 * One-element holder for the current index into Patterns.m_strPat; 0 selects the empty
	 * pattern.
	 */
	int[] m_rgiLevel;

	// Bitmaps for spheres with colors.

	Dimension m_cdim;
	Image m_imgRed;
	Image m_imgYellow;
	Image m_imgCyan;
	/**
	 * Holds red, cyan and yellow at indexes 0, 1 and 2, which is not the order the images are
	 * loaded in.
	 */
	Image[] m_imgSpheres;

	CMatrix m_cmx;

	Panel m_cpnlControls;
	Panel m_cpnlHighlights;
	Panel m_cpnlOps;

	String m_strLabSolid = "Solid Lines";
	String m_strLabThin = "Thin Lines";
	String m_strLabXY = "Show X-Y Plane";
	String m_strLabXZ = "Show X-Z Plane";
	String m_strLabYZ = "Show Y-Z Plane";
	String m_strLabStart = "Restart";
	String m_strLabStep = "Step";
	String m_strLabTest = "Test";
	String m_strLabNext = "Next matrix";

	String m_strLabA = "A";
	String m_strLabB = "B";
	String m_strLabC = "C";
	String m_strLabD = "D";
	String m_strLabE = "E";
	String m_strLabF = "F";
	String m_strLabG = "G";
	String m_strLabNull = "Null";

	String m_strLabLeft = "Left";
	String m_strLabRight = "Right";
	String m_strLabUp = "Up";
	String m_strLabDown = "Down";
	String m_strLabAnti = "Anti";
	String m_strLabClock = "Clock";

	final Color m_clrButtons = Color.lightGray;
	final Color m_clrText = Color.black;

	Button m_cbtnStart;
	Button m_cbtnStep;
	Button m_cbtnTest;
	Button m_cbtnNext;

	Button m_cbtnLines;
	Button m_cbtnXY_Plane;
	Button m_cbtnXZ_Plane;
	Button m_cbtnYZ_Plane;

	/**
	 * These are the three columns of the operations panel, and the m_cbtn0_6 labels get swapped
	 * between rows at run time.
	 */
	Button[] m_cbtnA_G;
	Button[] m_cbtn0_6;
	Button[] m_cbtnOrderings;

	/**
	 * Entry i is the Op code named by the label on row i's operation button; it starts as the
	 * identity and is swapped together with the labels.
	 */
	byte[] m_rgbyDecode;
	/**
	 * The row chosen by the last A–G button, 0 to 6; the next operation button clicked swaps its
	 * label into this row.
	 */
	int m_iCurLetter = 0;

	//////////
	// paint()

	public void paint(Graphics grfx)
		{
		if (m_cmx != null)
			m_cmx.paint(grfx);
		}

	/////////////
	// keyTyped()

	public void keyTyped(KeyEvent evt)
		{
		if (m_rgiLevel[0] > 0)
			if (m_cmx != null)
				m_cmx.keyTyped(evt);
		}

	//////////////
	// keyPressed()

	public void keyPressed(KeyEvent evt)
		{
		if (m_rgiLevel[0] > 0)
			if (m_cmx != null)
				m_cmx.keyPressed(evt);
		}

	////////////////////
	// actionPerformed()

	public void actionPerformed(ActionEvent evt)
		{
		String strLabel = evt.getActionCommand();

		// Keeps keyboard focus on the matrix after any button click, so key events keep arriving
		// there.
		m_cmx.requestFocus();

		if (strLabel.equals(m_strLabStart))
			{
			// Restart from the empty pattern loads the first real pattern instead.
			if (m_rgiLevel[0] == 0)
				m_rgiLevel[0] = 1;
			m_cmx.Restart(m_rgiLevel[0], Patterns.m_strPat[m_rgiLevel[0]]);
			}
		else if (strLabel.equals(m_strLabNext))
			{
			// Moves past the last pattern back to 0, the empty pattern; with five entries, index 4
			// becomes 5 and wraps to 0.
			if (++m_rgiLevel[0] >= Patterns.m_strPat.length)
				m_rgiLevel[0] = 0;
			m_cmx.Restart(m_rgiLevel[0], Patterns.m_strPat[m_rgiLevel[0]]);
			}
		else if (strLabel.equals(m_strLabSolid))
			{
			m_cbtnLines.setLabel(m_strLabThin);
			m_cmx.Solid(true);
			}
		else if (strLabel.equals(m_strLabThin))
			{
			m_cbtnLines.setLabel(m_strLabSolid);
			m_cmx.Solid(false);
			}
		else if (strLabel.equals(m_strLabXY))
			{
			// Each plane button passes the axis letter missing from its plane name, so X-Y gives
			// 'Z'.
			if (m_rgiLevel[0] > 0)
				m_cmx.Highlight('Z');
			}
		else if (strLabel.equals(m_strLabXZ))
			{
			if (m_rgiLevel[0] > 0)
				m_cmx.Highlight('Y');
			}
		else if (strLabel.equals(m_strLabYZ))
			{
			if (m_rgiLevel[0] > 0)
				m_cmx.Highlight('X');
			}
		else if (strLabel.equals(m_strLabStep))
			{
			if (m_rgiLevel[0] > 0)
				m_cmx.Step();
			}
		else if (strLabel.equals(m_strLabTest))
			{
			if (m_rgiLevel[0] > 0)
				m_cmx.Test();
			}
		else if (strLabel.equals(m_strLabA))
			m_iCurLetter = 0;
		else if (strLabel.equals(m_strLabB))
			m_iCurLetter = 1;
		else if (strLabel.equals(m_strLabC))
			m_iCurLetter = 2;
		else if (strLabel.equals(m_strLabD))
			m_iCurLetter = 3;
		else if (strLabel.equals(m_strLabE))
			m_iCurLetter = 4;
		else if (strLabel.equals(m_strLabF))
			m_iCurLetter = 5;
		else if (strLabel.equals(m_strLabG))
			m_iCurLetter = 6;
		else
			{
			// Any other label comes from an operation button, since the ordering buttons have no
			// listener.
			String strCur = null;
			int iRow = 0;

			// After the loop, iRow equals Op.nOps when no button label matched, and nothing is
			// swapped.
			for (iRow = 0;;)
				{
				// Finds the row whose button currently shows the clicked label; labels are unique,
				// so the first match is the only one.
				strCur = m_cbtn0_6[iRow].getLabel();
				if (strLabel.equals(strCur))
					break;
				if (++iRow >= Op.nOps)
					break;
				}

			// Example: with row 1 (B) selected and Up clicked on row 3, row 3 takes row 1's label,
			// row 1 shows Up, and m_rgbyDecode[1] becomes 3. Clicking the label already in the
			// selected row changes nothing.
			if (iRow < Op.nOps && iRow != m_iCurLetter)
				{
				m_cbtn0_6[iRow].setLabel(m_cbtn0_6[m_iCurLetter].getLabel());
				m_cbtn0_6[m_iCurLetter].setLabel(strCur);

				byte by = m_rgbyDecode[iRow];
				m_rgbyDecode[iRow] = m_rgbyDecode[m_iCurLetter];
				m_rgbyDecode[m_iCurLetter] = by;

				m_cmx.repaint();

				m_cmx.Test();
				}
			}

		// Refreshes the ordering column after every action; a value v shows as strOrders[v + 1],
		// so -1 shows "-" and 0 to 8 show "1" to "9".
		byte[] rgby = m_cmx.getOrderings();
		if (rgby != null)
			{
			int i = 0;
			for (;;)
				{
				String[] strOrders =
					{ "-", "1", "2", "3", "4", "5", "6", "7", "8", "9" };

				m_cbtnOrderings[i].setLabel(strOrders[rgby[i] + 1]);

				if (++i >= Op.nOps)
					break;
				}
			}
		}

	//////////////
	// keyReleased()

	public void keyReleased(KeyEvent evt)
		{
		if (m_rgiLevel[0] > 0)
			if (m_cmx != null)
				m_cmx.keyReleased(evt);
		}

	////////
	// init()

	public void init()
		{
		URL url;

		// Starts on the empty pattern, so keys, Step, Test and the highlights stay inactive until
		// Restart or Next matrix.
		m_rgiLevel = new int[1];
		m_rgiLevel[0] = 0;

		// Set colors.

		setBackground(m_clrButtons);
		setForeground(m_clrText);

		// Retrieve the bitmaps.

		url = getCodeBase();

		final String strSphRed = "Sphred.gif";
		final String strSphYellow = "Sphyell.gif";
		final String strSphCyan = "Sphcyan.gif";

		m_imgRed = getImage(url, strSphRed);
		m_imgYellow = getImage(url, strSphYellow);
		m_imgCyan = getImage(url, strSphCyan);

		m_imgSpheres = new Image[3];
		m_imgSpheres[0] = m_imgRed;
		m_imgSpheres[1] = m_imgCyan;
		m_imgSpheres[2] = m_imgYellow;

		MediaTracker tracker = new MediaTracker(this);

		tracker.addImage(m_imgRed, 1);
		tracker.addImage(m_imgYellow, 2);
		tracker.addImage(m_imgCyan, 3);

		m_cdim = this.getSize();

		// Create the control panel and buttons.

		m_cpnlControls = new Panel();

		m_cpnlControls.setBackground(m_clrButtons);
		m_cpnlControls.setForeground(m_clrText);

		m_cpnlControls.setLayout(new GridLayout(1, 4));

		// Start button

		m_cbtnStart = new Button(m_strLabStart);
		m_cbtnStart.setBackground(m_clrButtons);
		m_cbtnStart.setForeground(m_clrText);
		m_cpnlControls.add(m_cbtnStart);

		// Step button

		m_cbtnStep = new Button(m_strLabStep);
		m_cbtnStep.setBackground(m_clrButtons);
		m_cbtnStep.setForeground(m_clrText);
		m_cpnlControls.add(m_cbtnStep);

		// Test button

		m_cbtnTest = new Button(m_strLabTest);
		m_cbtnTest.setBackground(m_clrButtons);
		m_cbtnTest.setForeground(m_clrText);
		m_cpnlControls.add(m_cbtnTest);

		// Next matrix button

		m_cbtnNext = new Button(m_strLabNext);
		m_cbtnNext.setBackground(m_clrButtons);
		m_cbtnNext.setForeground(m_clrText);
		m_cpnlControls.add(m_cbtnNext);

		///////////////////////
		// Create highlights panel.

		m_cpnlHighlights = new Panel();

		m_cpnlHighlights.setBackground(m_clrButtons);
		m_cpnlHighlights.setForeground(m_clrText);

		m_cpnlHighlights.setLayout(new GridLayout(1, 4));

		// Lines button

		m_cbtnLines = new Button(m_strLabThin);
		m_cbtnLines.setBackground(m_clrButtons);
		m_cbtnLines.setForeground(m_clrText);
		m_cpnlHighlights.add(m_cbtnLines);

		// X-Y Plane button

		m_cbtnXY_Plane = new Button(m_strLabXY);
		m_cbtnXY_Plane.setBackground(m_clrButtons);
		m_cbtnXY_Plane.setForeground(m_clrText);
		m_cpnlHighlights.add(m_cbtnXY_Plane);

		// X-Z Plane button

		m_cbtnXZ_Plane = new Button(m_strLabXZ);
		m_cbtnXZ_Plane.setBackground(m_clrButtons);
		m_cbtnXZ_Plane.setForeground(m_clrText);
		m_cpnlHighlights.add(m_cbtnXZ_Plane);

		// Y-Z Plane button

		m_cbtnYZ_Plane = new Button(m_strLabYZ);
		m_cbtnYZ_Plane.setBackground(m_clrButtons);
		m_cbtnYZ_Plane.setForeground(m_clrText);
		m_cpnlHighlights.add(m_cbtnYZ_Plane);

		// Only seven letter buttons are created, so every loop over Op.nOps here needs nOps to be
		// 7.
		m_cbtnA_G = new Button[Op.nOps];
		m_cbtnA_G[0] = new Button(m_strLabA);
		m_cbtnA_G[1] = new Button(m_strLabB);
		m_cbtnA_G[2] = new Button(m_strLabC);
		m_cbtnA_G[3] = new Button(m_strLabD);
		m_cbtnA_G[4] = new Button(m_strLabE);
		m_cbtnA_G[5] = new Button(m_strLabF);
		m_cbtnA_G[6] = new Button(m_strLabG);

		// Create the operations panel.

		m_cpnlOps = new Panel();
		m_cpnlOps.setBackground(m_clrButtons);
		m_cpnlOps.setForeground(m_clrText);
		m_cpnlOps.setLayout(new GridLayout(Op.nOps, 3));

		m_cbtnOrderings = new Button[Op.nOps];
		m_cbtn0_6 = new Button[Op.nOps];
		m_cbtn0_6[Op.OPNUL] = new Button(m_strLabNull);
		m_cbtn0_6[Op.OPLEFT] = new Button(m_strLabLeft);
		m_cbtn0_6[Op.OPRIGHT] = new Button(m_strLabRight);
		m_cbtn0_6[Op.OPUP] = new Button(m_strLabUp);
		m_cbtn0_6[Op.OPDOWN] = new Button(m_strLabDown);
		m_cbtn0_6[Op.OPANTI] = new Button(m_strLabAnti);
		m_cbtn0_6[Op.OPCLOCK] = new Button(m_strLabClock);

		for (int i = 0;;)
			{
			// Ordering buttons get no listener and no label; actionPerformed sets their text.
			m_cbtnOrderings[i] = new Button();
			m_cbtnOrderings[i].setBackground(m_clrButtons);
			m_cbtnOrderings[i].setForeground(m_clrText);
			m_cpnlOps.add(m_cbtnOrderings[i]);

			m_cbtnA_G[i].setBackground(m_clrButtons);
			m_cbtnA_G[i].setForeground(m_clrText);
			m_cpnlOps.add(m_cbtnA_G[i]);

			m_cbtn0_6[i].setBackground(m_clrButtons);
			m_cbtn0_6[i].setForeground(m_clrText);
			m_cpnlOps.add(m_cbtn0_6[i]);

			if (++i >= Op.nOps)
				break;
			}

		setBackground(Color.black);
		setLayout(new BorderLayout());
		this.add("North", m_cpnlHighlights);
		this.add("South", m_cpnlControls);
		this.add("West", m_cpnlOps);
		// Lays the panels out now so that their getSize values below are real.
		validate();

		// Leaves the space for the matrix: a 600x400 applet with 30-pixel control and highlight
		// rows and a 200-pixel ops panel gives 400x340.
		m_cdim.height -= m_cpnlControls.getSize().height;
		m_cdim.height -= m_cpnlHighlights.getSize().height;
		m_cdim.width -= m_cpnlOps.getSize().width;

		// Add the listeners.

		m_cbtnStart.addActionListener(this);
		m_cbtnStep.addActionListener(this);
		m_cbtnTest.addActionListener(this);
		m_cbtnNext.addActionListener(this);

		m_cbtnLines.addActionListener(this);
		m_cbtnXY_Plane.addActionListener(this);
		m_cbtnXZ_Plane.addActionListener(this);
		m_cbtnYZ_Plane.addActionListener(this);

		for (int i = 0;;)
			{
			m_cbtnA_G[i].addActionListener(this);
			if (++i >= Op.nOps)
				break;
			}

		for (int i = 0;;)
			{
			m_cbtn0_6[i].addActionListener(this);
			if (++i >= Op.nOps)
				break;
			}

		// Wait for the bitmaps.

		try
			{
			// Blocks init until the images load or fail; an interrupt just ends the wait.
			tracker.waitForAll();
			}
		catch (InterruptedException e)
			{
			}

		// A load failure is only reported in the status bar, and init goes on.
		if (tracker.isErrorAny())
			{
			showStatus("Error loading image");
			}

		m_rgbyDecode = new byte[Op.nOps];
		for (int i = 0;;)
			{
			m_rgbyDecode[i] = (byte) i;
			if (++i >= Op.nOps)
				break;
			}

		m_cmx = new CMatrix(m_cdim, m_imgSpheres, m_rgbyDecode);

		this.add("East", m_cmx);
		// Key events from the matrix come back to this applet, which forwards them to the matrix
		// only when a pattern is loaded.
		m_cmx.addKeyListener(this);
		}
	}
