/*
 * Shows a 3×3×3 lattice of labelled balls joined by pipes on an AWT canvas, and traces a path
 * through it from an entry point on one face to where it leaves. Restart parses a level string
 * into the ball labels and the numbered in/out ends on the six faces. Step picks the next numbered
 * entry and locates it, and Test traces from a copy of that entry through the balls until the path
 * leaves the lattice or repeats. The trace records which directions were used in each cell and the
 * order in which ball labels were first reached. update redraws everything through an off-screen
 * image; the arrow, Page Up and End keys and Highlight change which balls are selected or
 * highlighted.
 */
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

/**
 * The canvas registers no key listener on itself, so keyPressed only runs if other code adds it as
 * a KeyListener.
 */
class CMatrix extends Canvas implements KeyListener {
    /**
     * Off-screen buffer used by update; it is created once, at the canvas size of the first paint,
     * and then reused.
     */
    Image m_cimgOffScrn = null,
        m_imgSel,               // graphic for the cell selected via arrow keys
        m_imgMain,              // graphic for all cells with balls in them
        m_imgHigh;              // graphic for all cells with balls in them that are in highlighted axis

    /**
     * Indexed [x][y][z]; Restart fills it from the first 27 characters of the level string, with z
     * varying fastest.
     */
    byte[][][] m_rgrgrgMap;     // balls/cages.  Ball/cage labels are 'A'-'I'.  CStartStop.m_bySeq is 1-9.
    /**
     * Indexed [face][a][b]: face 0..5 is +Z, +X, +Y, -Z, -X, -Y; Z faces use [x][y], X faces use
     * [y][z] and Y faces use [x][z]. All six are 3×3, which is why Restart can clear them with any
     * index order.
     */
    CStartStop[][][] m_rgrgrgSS; // sequences that enter or leave each face of the lattice
    /**
     * Bit n is set when the last trace passed through the cell travelling in direction n;
     * addGliders draws one mark for each set bit.
     */
    int[][][] m_rgrgrgiBits;    // for each cell, is there a Glider and if so, what direction
    /**
     * Level number shown in the caption by addCaption.
     */
    int m_iLevel;
    // screen offsets for each heading (direction / 4)
    static final byte m_hdngXCoords[] = {-4, -6, 0, 4, 6, 0};
    /**
     * Each (X, Y) pair from these two tables points away from the heading of travel; for heading 2
     * (+Y) it is (0, 6), which is below the cell because screen y grows downwards.
     */
    static final byte m_hdngYCoords[] = {2, 0, 6, -2, 0, -6}; 
    /**
     * Half-length versions of the tables above; addGliders uses them as the inner end of a
     * glider's heading line.
     */
    static final byte m_hdngX2Coords[] = {-2, -3, 0, 2, 3, 0};
    static final byte m_hdngY2Coords[] = {1, 0, 3, -1, 0, -3}; 
    /**
     * These two tables have 24 entries and are indexed by the full direction, not the heading;
     * they give the far end of the orientation tick that addGliders draws for that direction.
     */
    static final byte m_orientX[] = {-4, -1, -4, -7, -6, -4, -6, -8, 3, 2, -3, -2,
                                          4, 7, 4, 1, 6, 8, 6, 4, 3, 2, -3, -2};
    static final byte m_orientY[] = {-1, 2, 5, 2, -3, -1, 3, 1, 6, 5, 6, 7,
                                          -5, -2, 1, -2, -3, -1, 3, 1, -6, -7, -6, -5};

    /**
     * Lattice size on each axis and the highest sequence number; loops and edge tests use these
     * constants, although the face arrays are built for exactly 3 per side.
     */
    static final int m_fiDimX = 3,
        m_fiDimY = 3,
        m_fiDimZ = 3,
        m_fiDimSeq = 9;

    /**
     * Maps a ball index (label minus 'A') to the row of Rotations.rot that decides how that ball
     * turns a path.
     */
    byte[] m_Decode;
    /**
     * Entry n is true when Restart found sequence number n+1 in the level string; Step only stops
     * on numbers marked here.
     */
    boolean[] m_rgbSeq;
    static final Color m_ColorNorm = Color.cyan,
        m_ColorHigh = Color.yellow,
        m_ColorSel = Color.red,
        m_ColorText = Color.white,
        m_ColorCaption = Color.green,
        m_ColorSolidEdge1 = Color.lightGray,
        m_ColorSolidEdge2 = Color.lightGray,
        m_ColorSolidDiag1 = Color.white,
        m_ColorSolidDiag2 = Color.lightGray;
    /**
     * Edge colours actually used for pipes; Solid swaps them between the solid colours and black.
     */
    Color m_ColorPipeEdge1 = m_ColorSolidEdge1,
        m_ColorPipeEdge2 = m_ColorSolidEdge2,
        m_ColorDiagEdge1 = m_ColorSolidDiag1,
        m_ColorDiagEdge2 = m_ColorSolidDiag2;

    /**
     * Both margins and the scale are recomputed by update on every paint, so these starting values
     * are only placeholders.
     */
    int m_iLMrgn = 0,
        m_iTMrgn = 0,
        m_iScale = 1;
    /**
     * With scale 12 and margins of 58, update sets these to (58, 442); cell (x, y, z) is drawn at
     * x pixel 58 + 12·(12x + 8z) and y pixel 442 − 12·(12y + 4z).
     */
    int m_iOriginX, m_iOriginY; // origin X,Y pixel positions for 000 ball location
    /**
     * m_bActive is set by Restart when the level string is non-empty, m_bInSelected by Step when
     * an entry is found, and m_bOutFound by Test when the trace leaves the lattice.
     */
    boolean m_bActive = false,
        m_bInSelected = false,
        m_bOutFound = false;

    /**
     * Two reusable points: Step fills m_cEP, and Test copies it into m_cExitPt before the trace
     * moves that copy.
     */
    CEntryPoint m_cEP, m_cExitPt;
    /**
     * A value of 3 (one past the last index) means no selection on that axis; Sel and deSel treat
     * all three axes together.
     */
    int m_iX_Highlight, // 0-2 for x-axis, 3 if no axis selected
        m_iY_Highlight,
        m_iZ_Highlight,
        m_iX_Sel, // Selection via arrow keys
        m_iY_Sel,
        m_iZ_Sel;

    /**
     * Sequence number whose entry is shown, from 1 to 9; Restart sets it to 9 so the next Step
     * wraps around and tries 1 first.
     */
    byte m_byInNum;
    
    /**
     * Indexed by label minus 'A', with 10 slots; setOrdering fills it, and last_ordering holds the
     * highest rank handed out so far, or -1 when none has been.
     */
    byte orderings[];	/* Order in which each ball label is first visited
    					during a traversal, -1 if not visited */
    byte last_ordering;
    
    // -----------------------------------------------------------------------------------------
    CMatrix(Dimension fiCurrSize, Image[] rgimgSpheres, byte[] byDecode) {
        // The constructor sizes the canvas, clears selection and highlight, and allocates every
        // array; there is no level to draw until Restart is called.
        setSize(fiCurrSize);
        // rgimgSpheres must hold at least three images: [0] for the selected ball, [1] for an
        // ordinary ball and [2] for a highlighted one.
        m_imgSel = rgimgSpheres[0];
        m_imgMain = rgimgSpheres[1];
        m_imgHigh = rgimgSpheres[2];
        m_Decode = byDecode;
        // 3 marks "no highlighted plane" on each axis; Highlight cycles each value through 0, 1, 2
        // and back to 3.
        m_iX_Highlight = m_iY_Highlight = m_iZ_Highlight = 3;
        m_iX_Sel = m_iY_Sel = m_iZ_Sel = 3;
        m_cEP = new CEntryPoint();
        m_cExitPt = new CEntryPoint();
        orderings = new byte[10];
        // clearOrderings does nothing while orderings is null, so the array has to be allocated on
        // the line above first.
        clearOrderings();
        m_rgrgrgMap = new byte[m_fiDimX][][];
        m_rgrgrgiBits = new int[m_fiDimX][][];
        for (int iX = 0; iX < m_fiDimX; iX++) {
            m_rgrgrgMap[iX] = new byte[m_fiDimY][];
            m_rgrgrgiBits[iX] = new int[m_fiDimY][];
            for (int iY = 0; iY < m_fiDimY; iY++) {
                m_rgrgrgMap[iX][iY] = new byte[m_fiDimZ];
                m_rgrgrgiBits[iX][iY] = new int[m_fiDimZ];
            }
        }
        // One 3×3 grid of CStartStop objects is made for each of the six faces. Restart later only
        // changes their fields, so these objects stay in use for the lifetime of the canvas.
        m_rgrgrgSS = new CStartStop[6][][];
        m_rgrgrgSS[0] = new CStartStop[m_fiDimX][];
        for(int iX = 0; iX < m_fiDimX; iX++) {
            m_rgrgrgSS[0][iX] = new CStartStop[m_fiDimY];
            for(int iY = 0; iY < m_fiDimY; iY++) {
                m_rgrgrgSS[0][iX][iY] = new CStartStop();
            }
        }
        m_rgrgrgSS[1] = new CStartStop[m_fiDimX][];
        for(int iX = 0; iX < m_fiDimX; iX++) {
            m_rgrgrgSS[1][iX] = new CStartStop[m_fiDimY];
            for(int iY = 0; iY < m_fiDimY; iY++) {
                m_rgrgrgSS[1][iX][iY] = new CStartStop();
            }
        }
        m_rgrgrgSS[2] = new CStartStop[m_fiDimX][];
        for(int iX = 0; iX < m_fiDimX; iX++) {
            m_rgrgrgSS[2][iX] = new CStartStop[m_fiDimY];
            for(int iY = 0; iY < m_fiDimY; iY++) {
                m_rgrgrgSS[2][iX][iY] = new CStartStop();
            }
        }
        m_rgrgrgSS[3] = new CStartStop[m_fiDimX][];
        for(int iX = 0; iX < m_fiDimX; iX++) {
            m_rgrgrgSS[3][iX] = new CStartStop[m_fiDimY];
            for(int iY = 0; iY < m_fiDimY; iY++) {
                m_rgrgrgSS[3][iX][iY] = new CStartStop();
            }
        }
        m_rgrgrgSS[4] = new CStartStop[m_fiDimX][];
        for(int iX = 0; iX < m_fiDimX; iX++) {
            m_rgrgrgSS[4][iX] = new CStartStop[m_fiDimY];
            for(int iY = 0; iY < m_fiDimY; iY++) {
                m_rgrgrgSS[4][iX][iY] = new CStartStop();
            }
        }
        m_rgrgrgSS[5] = new CStartStop[m_fiDimX][];
        for(int iX = 0; iX < m_fiDimX; iX++) {
            m_rgrgrgSS[5][iX] = new CStartStop[m_fiDimY];
            for(int iY = 0; iY < m_fiDimY; iY++) {
                m_rgrgrgSS[5][iX][iY] = new CStartStop();
            }
        }
        // Every sequence starts absent until Restart marks it.
        m_rgbSeq = new boolean[m_fiDimSeq];
        for(int iX = 0; iX < m_fiDimSeq; iX++) {
            m_rgbSeq[iX] = false;
       }
    }
    // -----------------------------------------------------------------------------------------
    public void addBall(Graphics g, int iX, int iY, int iZ, byte byLabel) {
        // Draws one ball at its screen position, with the label character centred on it. The image
        // depends on state: the selected cell takes the selected image, any ball in a highlighted
        // plane takes the highlighted image, and every other ball takes the normal one.
        int iX_sctpt, iY_sctpt;
        // Isometric projection: z moves the point 8 units right and 4 units up. For example, (1,
        // 2, 1) gives act (20, 28), so with scale 12 the point is 240 px right of the origin and
        // 336 px above it.
        int iActX = 12 * iX + 8 * iZ;
        int iActY = 12 * iY + 4 * iZ;
        iX_sctpt = m_iOriginX + iActX * m_iScale;
        iY_sctpt = m_iOriginY - iActY * m_iScale;
        Image imgPic;
        // Selection is tested first, so a selected ball stays red even when it also lies in a
        // highlighted plane.
        if (iX == m_iX_Sel && iY == m_iY_Sel && iZ == m_iZ_Sel)
            imgPic = m_imgSel;
        else if (iX == m_iX_Highlight || iY == m_iY_Highlight || iZ == m_iZ_Highlight)
            imgPic = m_imgHigh;
        else
            imgPic = m_imgMain;
        // The image corner is shifted up and left by one scale unit so that the ball's centre
        // falls on the lattice point.
        g.drawImage(imgPic, iX_sctpt - m_iScale, iY_sctpt - m_iScale, null);
        char [] rgch = new char[1];
        rgch[0] = (char) byLabel;
        g.setColor(Color.black); // draw label in black on the ball
        // The label is the raw map byte cast to a char, for example 'A' to 'I'.
        g.drawChars(rgch, 0, 1, iX_sctpt - 1, iY_sctpt + 2);
    }
    public byte[] getOrderings() {
    	// Returns the live array rather than a copy, so the caller sees later traces and can
    	// change what this class holds.
    	return orderings;
    }
    // -----------------------------------------------------------------------------------------
    public void drawIntersect(Graphics g, int iX, int iY, int iZ) {
        // Draws the three pipes that run from this cell back to its lower neighbour on X, Y and Z.
        // At the lattice faces, when a sequence uses that face point, it also draws a short stub
        // with an "In n"/"Out n" label. bySeq and bOut are reloaded from the face arrays just
        // before each label test, so a label only appears for values read for that same axis.
        int iX1, iY1, iX2, iY2;
        int iActX = 12 * iX + 8 * iZ;
        int iActY = 12 * iY + 4 * iZ;
        iX1 = m_iOriginX + iActX * m_iScale;
        iY1 = m_iOriginY - iActY * m_iScale;
        // The default pipe end is the neighbour one step lower on the axis: 12 units left for X
        // and 12 units down the screen for Y.
        iX2 = iX1 - 12 * m_iScale;
        iY2 = iY1 + 12 * m_iScale;
        boolean bOut;
        // Stubs are 3 scale units long (36 px at scale 12), which matches the marker offsets used
        // by drawInOut.
        int iTxtLen = 3;
        byte bySeq = 0;
        bOut = false;
        // On the -X face (face 4) the X segment becomes a short stub pointing left instead of a
        // pipe to a neighbour.
        if(iX == 0) {
            iX2 = iX1 - iTxtLen * m_iScale;
            bySeq = m_rgrgrgSS[4][iY][iZ].m_bySeq;
            bOut = m_rgrgrgSS[4][iY][iZ].m_bOut;
        }
        // A pipe is drawn as a coloured centre line over a 5-pixel band: black outer lines first,
        // then the two edge colours.
        if(iX > 0) { // draw thick pipe
            g.setColor(Color.black);
            g.drawLine(iX1, iY1 + 2, iX2, iY1 + 2);
            g.drawLine(iX1, iY1 - 2, iX2, iY1 - 2);
            g.setColor(m_ColorPipeEdge1);
            g.drawLine(iX1, iY1 - 1, iX2, iY1 - 1);
            g.setColor(m_ColorPipeEdge2);
            g.drawLine(iX1, iY1 + 1, iX2, iY1 + 1);
        }
        // The centre line is drawn for every inner pipe, but on the boundary only when a sequence
        // ends there. The X line is highlighted when the highlighted Y or Z plane contains it.
        if (iX > 0 || (iX == 0 && bySeq > 0)) {
            if(iY == m_iY_Highlight || iZ == m_iZ_Highlight)
                g.setColor(m_ColorHigh);
            else
                g.setColor(m_ColorNorm);
            g.drawLine(iX1, iY1, iX2, iY1);
        }
        // The +X face (face 1) is read at x = 2, and its stub points right, away from the lattice.
        if(iX == 2) {
            bySeq = m_rgrgrgSS[1][iY][iZ].m_bySeq;
            bOut = m_rgrgrgSS[1][iY][iZ].m_bOut;
        }
        if(iX == 2 && bySeq > 0) {
            iX2 = iX1 + iTxtLen * m_iScale;
            g.drawLine(iX1, iY1, iX2, iY1);
        }
        // The filled square and the text reuse the centre-line colour set above, then switch to
        // the text colour. At scale 12 the label sits 10 px left of and 5 px above the stub end.
        if (bySeq > 0 && (iX == 0 || iX == 2)) {
            g.fillRect(iX2 - 2, iY1 - 2, 5, 5);
            String sNum = (bOut == true) ? "Out " : "In ";
            sNum += bySeq;
            g.setColor(m_ColorText);
            g.drawString(sNum, iX2 - 10, iY1 - 5);
        }
        // At y = 0 the Y segment shrinks to a stub pointing down the screen toward the -Y face
        // (face 5).
        if(iY == 0) {
            iY2 = iY1 + iTxtLen * m_iScale;
            bySeq = m_rgrgrgSS[5][iX][iZ].m_bySeq;
            bOut = m_rgrgrgSS[5][iX][iZ].m_bOut;
        }
        // Same layered pipe as for X, but with its edges offset in x because the pipe is vertical.
        if (iY > 0) { // draw thick pipe
            g.setColor(Color.black);
            g.drawLine(iX1 - 2, iY1, iX1 - 2, iY2);
            g.drawLine(iX1 + 2, iY1, iX1 + 2, iY2);
            g.setColor(m_ColorPipeEdge1);
            g.drawLine(iX1 - 1, iY1, iX1 - 1, iY2);
            g.setColor(m_ColorPipeEdge2);
            g.drawLine(iX1 + 1, iY1, iX1 + 1, iY2);
        }
        // The Y pipe is highlighted when the highlighted X or Z plane contains it.
        if (iY > 0 || (iY == 0 && bySeq > 0)) {
            if(iX == m_iX_Highlight || iZ == m_iZ_Highlight)
                g.setColor(m_ColorHigh);
            else
                g.setColor(m_ColorNorm);
            g.drawLine(iX1, iY1, iX1, iY2);
        }
        if(iY == 2) {
            bySeq = m_rgrgrgSS[2][iX][iZ].m_bySeq;
            bOut = m_rgrgrgSS[2][iX][iZ].m_bOut;
        }
        // The +Y face (face 2) stub at y = 2 points up the screen.
        if(iY == 2 && bySeq > 0) {
            iY2 = iY1 - iTxtLen * m_iScale;
            g.drawLine(iX1, iY1, iX1, iY2);
        }
        // Y labels are placed to the right of the stub end, with no trailing space after
        // "In"/"Out".
        if (bySeq > 0 && (iY == 0 || iY == 2)) {
            g.fillRect(iX1 - 2, iY2 - 2, 5, 5);
            String sNum = (bOut == true) ? "Out" : "In";
            sNum += bySeq;
            g.setColor(m_ColorText);
            g.drawString(sNum, iX1 + 5, iY2 + 3);
        }
        // DIAGONAL AXES
        if(iZ == 0) {
            // The -Z face (face 3) stub is one third of a full diagonal step: at scale 12 it is 32
            // px left and 16 px down, using integer division.
            iX2 = iX1 - 8 * m_iScale / 3;
            iY2 = iY1 + 4 * m_iScale / 3;
            bySeq = m_rgrgrgSS[3][iX][iY].m_bySeq;
            bOut = m_rgrgrgSS[3][iX][iY].m_bOut;
        }
        else {
            // A full Z step on screen is 8 units left and 4 units down, which is the projection of
            // z − 1.
            iX2 = iX1 - 8 * m_iScale;
            iY2 = iY1 + 4 * m_iScale;
        }
        // The diagonal pipe's edge lines are offset along both axes to keep them parallel to the
        // centre line.
        if (iZ > 0) { // draw thick pipe
            g.setColor(Color.black);
            g.drawLine(iX1 - 2, iY1 - 2, iX2 - 2, iY2 - 2);
            g.drawLine(iX1 + 2, iY1 + 2, iX2 + 2, iY2 + 2);
            g.setColor(m_ColorDiagEdge1);
            g.drawLine(iX1 - 1, iY1 - 1, iX2 - 1, iY2 - 1);
            g.setColor(m_ColorDiagEdge2);
            g.drawLine(iX1 + 1, iY1 + 1, iX2 + 1, iY2 + 1);
        }
        if (iZ > 0 || (iZ == 0 && bySeq > 0)) {
            if(iX == m_iX_Highlight || iY == m_iY_Highlight)
                g.setColor(m_ColorHigh);
            else
                g.setColor(m_ColorNorm);
            g.drawLine(iX1, iY1, iX2, iY2);
        }
        // The +Z face (face 0) is read at z = 2, and its stub points up and to the right.
        if(iZ == 2) {
            bySeq = m_rgrgrgSS[0][iX][iY].m_bySeq;
            bOut = m_rgrgrgSS[0][iX][iY].m_bOut;
        }
        if(iZ == 2 && bySeq > 0) {
            iX2 = iX1 + 8 * m_iScale / 3;
            iY2 = iY1 - 4 * m_iScale / 3;
            g.drawLine(iX1, iY1, iX2, iY2);
        }
        // The -Z labels are drawn below their marker and the +Z labels above, so they stay clear
        // of the diagonal pipes.
        if (bySeq > 0 && (iZ == 0 || iZ == 2)) {
            g.fillRect(iX2 - 2, iY2 - 2, 5, 5);
            String sNum = (bOut == true) ? "Out" : "In";
            sNum += bySeq;
            g.setColor(m_ColorText);
            if (iZ == 0)
                g.drawString(sNum, iX2 - 8, iY2 + 15);
            else
                g.drawString(sNum, iX2 - 10, iY2 - 5);
        }
    }
    // -----------------------------------------------------------------------------------------
    public void keyTyped(KeyEvent e) {}
    // -----------------------------------------------------------------------------------------
    public void keyPressed(KeyEvent e) {
        // Moves the arrow-key selection one cell. Up/Down change y, Right/Left change x and Page
        // Up/End change z. Stepping past either end of an axis clears the selection, and moving
        // from the cleared state starts again at 0 on any unset axis. Only these six keys trigger
        // a repaint.
        boolean bValidKey = true;
        switch(e.getKeyCode()) {
            case KeyEvent.VK_UP:
                // When nothing is selected, Up selects (0, 0, 0); stepping y from 2 to 3 clears
                // all three axes.
                if(m_iY_Sel == 3)
                    Sel();
                else {
                      ++m_iY_Sel;
                      if (m_iY_Sel == 3)
                        deSel();
                }
                break;
            case KeyEvent.VK_DOWN:
                // Down from the cleared state first lowers y from 3 to 2, then Sel sets x and z to
                // 0, which selects (0, 2, 0).
                if(m_iY_Sel == 0)
                    deSel();
                else {
                    --m_iY_Sel;
                    Sel();
                }
                break;
            case KeyEvent.VK_RIGHT:
                if (m_iX_Sel == 3)
                    Sel();
                else {
                    ++m_iX_Sel;
                    if(m_iX_Sel == 3)
                        deSel();
                }
                break;
            case KeyEvent.VK_LEFT:
                if (m_iX_Sel == 0)
                    deSel();
                else {
                    --m_iX_Sel;
                    Sel();
                }
                break;
            // Page Up raises z and End lowers it, following the same rules as Up and Down.
            case KeyEvent.VK_PAGE_UP:
                if(m_iZ_Sel == 3)
                    Sel();
                else {
                    ++m_iZ_Sel;
                    if (m_iZ_Sel == 3)
                        deSel();
                }
                break;
            case KeyEvent.VK_END:
                if (m_iZ_Sel == 0)
                    deSel();
                else {
                    --m_iZ_Sel;
                    Sel();
                }
                break;
            default:
                bValidKey = false;
        }
        if (bValidKey)
            repaint();
    }
    // -----------------------------------------------------------------------------------------
    public void Restart(int iLevel, String sGraph) {
    	/* This routine parses the lattice map and the in/out sequences */
        int iX, iY, iZ, iX2, iY2, iZ2, iLen, iOffCtr = 0, iNum;
        // Loads a level. It clears every sequence number on all six faces and all sequence flags,
        // then (when the string is non-empty) reads 27 label bytes followed by 7-digit records.
        // Each record has the form sequence, in-face, a, b, out-face, a, b: for example "1400122"
        // puts sequence 1 in at face 4 (y 0, z 0) and out at face 1 (y 2, z 2).
        iLen = sGraph.length();
        m_iLevel = iLevel;
        // Restart also drops any selected entry and found exit, so old markers are not drawn on
        // the new level.
        m_byInNum = m_fiDimSeq;
        m_bInSelected = false;
        m_bOutFound = false;
        for (int i = 0; i < m_fiDimSeq; i++)
            m_rgbSeq[i] = false;
        // Only m_bySeq is reset here; m_bOut keeps its old value until a record rewrites it, and
        // findEntryPoint never matches a point whose number is 0.
        for (iX = 0; iX < m_fiDimX; iX++)
            for (iY = 0; iY < m_fiDimY; iY++) {
                m_rgrgrgSS[2][iX][iY].m_bySeq = 0;
                m_rgrgrgSS[5][iX][iY].m_bySeq = 0;
            }
        for (iY = 0; iY < m_fiDimY; iY++)
            for (iZ = 0; iZ < m_fiDimZ; iZ++) {
                m_rgrgrgSS[4][iY][iZ].m_bySeq = 0;
                m_rgrgrgSS[1][iY][iZ].m_bySeq = 0;
            }
        for (iZ = 0; iZ < m_fiDimZ; iZ++)
            for (iX = 0; iX < m_fiDimX; iX++) {
                m_rgrgrgSS[0][iZ][iX].m_bySeq = 0;
                m_rgrgrgSS[3][iZ][iX].m_bySeq = 0;
            }
        // An empty string turns drawing off, and update then paints only the black background.
        if (iLen > 0) {
            m_bActive = true;
            for (iX = 0; iX < m_fiDimX; iX++)
                for (iY = 0; iY < m_fiDimY; iY++)
                    for (iZ = 0; iZ < m_fiDimZ; iZ++) {
                        // Labels are read in x, then y, then z order, and each cell's glider bits
                        // are cleared at the same time.
                        m_rgrgrgMap[iX][iY][iZ] = (byte)sGraph.charAt(iOffCtr++);
                        m_rgrgrgiBits[iX][iY][iZ] = 0;
                    }
            // Records are read while at least 7 characters remain, so any shorter tail is ignored.
            while (iLen - iOffCtr >= 7) {
                iNum = sGraph.charAt(iOffCtr++) - '0';
                // A sequence digit of 0 still writes its two face points, but Step never selects
                // it.
                if (iNum > 0)
                    m_rgbSeq[iNum - 1] = true;
                iX = sGraph.charAt(iOffCtr++) - '0';
                iY = sGraph.charAt(iOffCtr++) - '0';
                iZ = sGraph.charAt(iOffCtr++) - '0';
                // The first triple names the face and the two in-face coordinates of the entry,
                // stored with m_bOut false.
                m_rgrgrgSS[iX][iY][iZ].m_bySeq = (byte) iNum;
                m_rgrgrgSS[iX][iY][iZ].m_bOut = false;
                iX2 = sGraph.charAt(iOffCtr++) - '0';
                iY2 = sGraph.charAt(iOffCtr++) - '0';
                iZ2 = sGraph.charAt(iOffCtr++) - '0';
                // The second triple is the exit of the same sequence; if both triples name one
                // point, the exit overwrites the entry.
                m_rgrgrgSS[iX2][iY2][iZ2].m_bySeq = (byte) iNum;
                m_rgrgrgSS[iX2][iY2][iZ2].m_bOut = true;
            }
        } else
            m_bActive = false;
        // A repaint is needed because both the labels and the face stubs may have changed.
        repaint();
    }
    // -----------------------------------------------------------------------------------------
    public void paint(Graphics g) {
        // Painting goes straight to update, which fills the whole canvas from its buffer.
        update(g);
    }
    // -----------------------------------------------------------------------------------------
    public void drawCompass(Graphics g) {
        // Draws a three-line axis key in the top-left margin: U/D is vertical, W/E horizontal and
        // N/S diagonal. Each line is highlighted under the same rule that drawIntersect uses for
        // pipes parallel to it.
        int iX_Compass, iY_Compass;
        iX_Compass = m_iLMrgn + m_iScale;
        iY_Compass = m_iTMrgn + m_iScale;
        char [] rgch = new char[1];
        // Vertical pipes are highlighted when an X or Z plane is highlighted, so the U/D line
        // follows the same rule.
        g.setColor(m_iX_Highlight < m_fiDimX || m_iZ_Highlight < m_fiDimZ ? m_ColorHigh : m_ColorNorm);
        g.drawLine(iX_Compass, iY_Compass -2 * m_iScale, iX_Compass, iY_Compass + 2 * m_iScale);
        rgch[0] = 'U';
        g.drawChars(rgch, 0, 1, iX_Compass - 3, iY_Compass - 2 * m_iScale - 5);
        rgch[0] = 'D';
        g.drawChars(rgch, 0, 1, iX_Compass - 3, iY_Compass + 2 * m_iScale + 16);
        g.setColor(m_iY_Highlight < m_fiDimY || m_iZ_Highlight < m_fiDimZ ? m_ColorHigh : m_ColorNorm);
        g.drawLine(iX_Compass - 2 * m_iScale, iY_Compass, iX_Compass + 2 * m_iScale, iY_Compass);
        rgch[0] = 'W';
        g.drawChars(rgch, 0, 1, iX_Compass - 3 * m_iScale - 3, iY_Compass + 5);
        rgch[0] = 'E';
        g.drawChars(rgch, 0, 1, iX_Compass + 3 * m_iScale - 6, iY_Compass + 5);
        // The N/S line follows the diagonal Z pipes, which are highlighted by an X or Y plane.
        g.setColor(m_iX_Highlight < m_fiDimX || m_iY_Highlight < m_fiDimY ? m_ColorHigh : m_ColorNorm);
        g.drawLine(iX_Compass - 2 * m_iScale, iY_Compass + m_iScale, iX_Compass + 2 * m_iScale, iY_Compass - m_iScale);
        rgch[0] = 'N';
        g.drawChars(rgch, 0, 1, iX_Compass + 3 * m_iScale - 6, iY_Compass - m_iScale);
        rgch[0] = 'S';
        g.drawChars(rgch, 0, 1, iX_Compass - 3 * m_iScale, iY_Compass + 10 + m_iScale);
    }
    // -----------------------------------------------------------------------------------------
    public void clearBits() {
        // Clears every cell's glider bits, so addGliders draws nothing until another trace runs.
        int iX, iY, iZ;
        for(iX = 0; iX < m_fiDimX; iX++)
            for(iY = 0; iY < m_fiDimY; iY++)
                for (iZ = 0; iZ < m_fiDimZ; iZ++)
                    m_rgrgrgiBits[iX][iY][iZ] = 0;
    }
    // -----------------------------------------------------------------------------------------
    public void Highlight(char chAxis) {
        // Each call on an axis clears the highlight on the other two axes and moves this one to
        // the next plane. An unknown character leaves all three unchanged but still repaints.
        switch(chAxis) {
            case 'X':
                m_iY_Highlight = m_iZ_Highlight = 3;
                // The sequence is 3 → 4, which wraps to 0, then 0 → 1 → 2 → 3; reaching 3 (not
                // greater than 3) means no highlight.
                if (++m_iX_Highlight > m_fiDimX)
                    m_iX_Highlight = 0;
                break;
            case 'Y':
                m_iX_Highlight = m_iZ_Highlight = 3;
                if (++m_iY_Highlight > m_fiDimY)
                    m_iY_Highlight = 0;
                break;
            case 'Z':
                m_iX_Highlight = m_iY_Highlight = 3;
                if (++m_iZ_Highlight > m_fiDimZ)
                    m_iZ_Highlight = 0;
        }
        repaint();
    }
    // -----------------------------------------------------------------------------------------
    public void Step() {
        // Advances to the next sequence number that is present, wrapping from 9 to 1. This relies
        // on Restart having marked at least one sequence in m_rgbSeq.
        do {
            ++m_byInNum;
            if (m_byInNum > m_fiDimSeq)
                m_byInNum = 1;
        } while (m_rgbSeq[m_byInNum - 1] == false);
        // When no in-end is found, the entry marker is hidden, but m_byInNum still moves on.
        m_bInSelected = findEntryPoint(m_byInNum, m_cEP);
        m_bOutFound = false;
        // The previous trace's gliders and exit marker are cleared so that they do not appear
        // beside the new entry.
        clearBits();
        repaint();
    }
    // -----------------------------------------------------------------------------------------
    public void Test() {
        // Traces a copy of the entry point, so m_cEP stays where Step() put it.
        if (m_bInSelected) {
            // The direction is copied along with the position because the trace starts by turning
            // the incoming direction at the entry ball.
            m_cExitPt.m_iX = m_cEP.m_iX;
            m_cExitPt.m_iY = m_cEP.m_iY;
            m_cExitPt.m_iZ = m_cEP.m_iZ;
            m_cExitPt.m_Dir = m_cEP.m_Dir;
            // This is false when the trace repeats a cell and direction before it leaves the
            // lattice; the exit marker is then not drawn.
            m_bOutFound = findExitPoint(m_cExitPt);
        }
        repaint();
    }
    /**
     * @param byNum is the sequence number (1-9) of the entry
     * @param c_EP is CEntryPoint variable to be used for return values
     * @return true if byNum was found
     */
    public boolean findEntryPoint(byte byNum, CEntryPoint c_EP) {
        // Scans the faces in the order 0 to 5 and, within each face, the first index and then the
        // second, and stops at the first point with matching number and m_bOut false. The point
        // found is a boundary cell on that face together with the starting direction assigned to
        // that face.
        boolean bFound = false;
        int iFace;
        // The !bFound tests in every loop end the scan after the first match, so any later
        // duplicate of the number is ignored.
        for (iFace = 0; iFace < 6 && !bFound; iFace++)
            switch(iFace) {
                case 0: // +Z face
                case 3: // -Z face
                    for (int iX = 0; iX < m_fiDimX && !bFound; iX++)
                        for (int iY = 0; iY < m_fiDimY && !bFound; iY++)
                            if (m_rgrgrgSS[iFace][iX][iY].m_bySeq == byNum && m_rgrgrgSS[iFace][iX][iY].m_bOut == false) {
                                bFound = true;
                                c_EP.m_iX = iX;
                                c_EP.m_iY = iY;
                                // Face 3 (-Z) enters at z = 0 and face 0 (+Z) at z = 2; the X and
                                // Y cases below follow the same pattern with 0 for the negative
                                // face and 2 for the positive one.
                                c_EP.m_iZ = (iFace == 3) ? 0 : m_fiDimZ - 1;
                                c_EP.m_Dir = (iFace == 3) ? Dir.NU : Dir.SU;
                            }
                    break;
                case 1: // +X face
                case 4: // -X face
                    for (int iY = 0; iY < m_fiDimY && !bFound; iY++)
                        for (int iZ = 0; iZ < m_fiDimZ && !bFound; iZ++)
                            if (m_rgrgrgSS[iFace][iY][iZ].m_bySeq == byNum && m_rgrgrgSS[iFace][iY][iZ].m_bOut == false) {
                                bFound = true;
                                c_EP.m_iX = (iFace == 4) ? 0 : m_fiDimX - 1;
                                c_EP.m_iY = iY;
                                c_EP.m_iZ = iZ;
                                c_EP.m_Dir = (iFace == 4) ? Dir.EU : Dir.WU;
                            }
                    break;
                case 2: // +Y face
                case 5: // -Y face
                    for (int iX = 0; iX < m_fiDimX && !bFound; iX++)
                        for (int iZ = 0; iZ < m_fiDimZ && !bFound; iZ++)
                            if (m_rgrgrgSS[iFace][iX][iZ].m_bySeq == byNum && m_rgrgrgSS[iFace][iX][iZ].m_bOut == false) {
                                bFound = true;
                                c_EP.m_iX = iX;
                                c_EP.m_iY = (iFace == 5) ? 0 : m_fiDimY - 1;
                                c_EP.m_iZ = iZ;
                                c_EP.m_Dir = (iFace == 5) ? Dir.UE : Dir.DE;
                            }
                    break;
            }
        return bFound;
    }
    // -----------------------------------------------------------------------------------------
    public void drawInOut(Graphics g, CEntryPoint c_EP, boolean bExitPt) {
        // Draws the red marker for an entry or exit: a line from the cell to a point off the face,
        // ending in a 5-pixel square. The line length matches the face stubs: 2/3 scale for Z
        // headings, and 1/2 scale times an offset of 6 for X and Y.
        int iX_pt = m_iOriginX + (12 * c_EP.m_iX + 8 * c_EP.m_iZ) * m_iScale;
        int iY_pt = m_iOriginY - (12 * c_EP.m_iY + 4 * c_EP.m_iZ) * m_iScale;
        int iX2 = iX_pt;
        int iY2 = iY_pt;
        // Directions come in groups of four per heading, so dividing by 4 gives the heading 0..5
        // (+Z, +X, +Y, -Z, -X, -Y).
        int iHdng = c_EP.m_Dir / 4;
        if (bExitPt) {
            // Subtracting 3 modulo 6 gives the opposite heading. Because the offset tables point
            // behind the travel direction, this makes the exit marker point out along the
            // direction the trace was moving.
            iHdng -= 3;
            if (iHdng < 0)
                iHdng += 6;
        }
        // Z headings: 2·12·(−4)/3 = −32 and 2·12·2/3 = 16 at scale 12. For X and Y headings,
        // 12·6/2 = 36 pixels.
        if (iHdng == 0 || iHdng == 3) {
            iX2 = iX_pt + 2 * m_iScale * m_hdngXCoords[iHdng] / 3;
            iY2 = iY_pt + 2 * m_iScale * m_hdngYCoords[iHdng] / 3;
        } else {
            iX2 = iX_pt + m_iScale * m_hdngXCoords[iHdng] / 2;
            iY2 = iY_pt + m_iScale * m_hdngYCoords[iHdng] / 2;
        }
        g.setColor(m_ColorSel);
        g.drawLine(iX_pt, iY_pt, iX2, iY2);
        g.fillRect(iX2 - 2, iY2 - 2, 5, 5);
    }
    // -----------------------------------------------------------------------------------------
    public void update(Graphics g) {
        // Renders the whole scene into the off-screen image and then copies it to the screen in
        // one call, which avoids the flicker caused by Canvas's default clearing update.
        Dimension fiCurrSize = getSize();
        // Scale and margins are fixed here, so the layout does not change when the canvas is
        // resized.
        m_iScale = 12;
        m_iLMrgn = 22 + 3 * m_iScale;
        m_iTMrgn = 22 + 3 * m_iScale;
        m_iOriginX = m_iLMrgn;
        // The origin is placed 384 px below the top margin so that the highest balls, at y = 2 and
        // z = 2, still fit above it.
        m_iOriginY = m_iTMrgn + 16 * 2 * m_iScale;
        // Created only once, so a canvas that later grows keeps drawing into the first, smaller
        // buffer.
        if (m_cimgOffScrn == null)
            m_cimgOffScrn = createImage(fiCurrSize.width, fiCurrSize.height);
        Graphics g_off = m_cimgOffScrn.getGraphics();
        g_off.setColor(Color.black);
        g_off.fillRect(0, 0, fiCurrSize.width, fiCurrSize.height);
        if (m_bActive == true) {
            drawCompass(g_off);
            addCaption(g_off, m_iLevel);
            // z = 2 is drawn furthest back, so pipes nearer the viewer overwrite the pipes behind
            // them.
            for (int iZ = m_fiDimZ - 1; iZ >= 0; iZ--)
                // must draw back to front
                for (int iX = 0; iX < m_fiDimX; iX++)
                    for (int iY = 0; iY < m_fiDimY; iY++)
                        drawIntersect(g_off, iX, iY, iZ);
            // The exit marker is only drawn when an entry is selected and the last trace left the
            // lattice.
            if (m_bInSelected == true) {
                drawInOut(g_off, m_cEP, false);
                if (m_bOutFound == true)
                    drawInOut(g_off, m_cExitPt, true);
            }
            // Balls and gliders are drawn last, so they sit on top of the pipes and markers.
            for (int iX = 0; iX < m_fiDimX; iX++)
                for (int iY = 0; iY < m_fiDimY; iY++)
                    for (int iZ = 0; iZ < m_fiDimZ; iZ++) {
                        addBall(g_off, iX, iY, iZ, m_rgrgrgMap[iX][iY][iZ]);
                        addGliders(g_off, iX, iY, iZ, m_rgrgrgiBits[iX][iY][iZ]);
                    }
        }
        // A new Graphics object is obtained from the buffer on every call, so it must be released
        // each time.
        g_off.dispose();
        g.drawImage(m_cimgOffScrn, 0, 0, this);
    }
    // -----------------------------------------------------------------------------------------
    public void keyReleased(KeyEvent e) {}
    // -----------------------------------------------------------------------------------------
    public void Solid(boolean bSet) {
        // With bSet false, all four pipe edge colours become black and blend into the background,
        // so each pipe shows only its centre line.
        if (bSet) {
            m_ColorPipeEdge1 = m_ColorSolidEdge1;
            m_ColorPipeEdge2 = m_ColorSolidEdge2;
            m_ColorDiagEdge1 = m_ColorSolidDiag1;
            m_ColorDiagEdge2 = m_ColorSolidDiag2;
        } else
            m_ColorPipeEdge1 = m_ColorPipeEdge2 =
                m_ColorDiagEdge1 = m_ColorDiagEdge2 = Color.black;
        repaint();
    }
    /**
     * add a GLIDER line to a cell
     * @param g current graphics context pointer
     * @param iX is matrix X coord
     * @param iY is matrix Y coord
     * @param iZ is matrix Z coord
     * @param iBitMask is an integer whose bits indicate what directions currently contain a glider
     * 	( bit # is from 0-23)
     */
    public void addGliders(Graphics g, int iX, int iY, int iZ, int iBitMask) {
        // Draws one red mark for each set bit, for direction indices below Dir.nHdngOrients. Each
        // mark is a line along the heading, on the side the path came from, plus a tick toward the
        // orientation point for that direction.
        if (iBitMask == 0)
            return;
        int iX_pt =  m_iOriginX + (12 * iX + 8 * iZ) * m_iScale; // cell screen coords
        int iY_pt = m_iOriginY - (12 * iY + 4 * iZ) * m_iScale;
        int iX0, iX1, iX2, iY0, iY1, iY2;
        g.setColor(Color.red);
        int iCurrMask = 1;
        // Bit n corresponds to direction n; iCurrMask is shifted once per loop, so it always
        // equals 1 << iCurr.
        for (int iCurr = 0; iCurr < Dir.nHdngOrients; ++iCurr) {
            if ((iBitMask & iCurrMask) != 0) { // Need to draw line
                // heading line plus an orientation tick for this direction
                int iHdng = iCurr/4;
                // The outer end of the heading line: for heading 1 at scale 12 it is 36 px left of
                // the ball, and the inner end on the next lines is 18 px left.
                iX0 = iX_pt + m_iScale * m_hdngXCoords[iHdng] / 2;
                iY0 = iY_pt + m_iScale * m_hdngYCoords[iHdng] / 2;
                iX1 = iX_pt + m_iScale * m_hdngX2Coords[iHdng] / 2;
                iY1 = iY_pt + m_iScale * m_hdngY2Coords[iHdng] / 2;
                // The tick starts at the same outer end, so the heading and orientation lines join
                // there.
                iX2 = iX_pt + m_iScale * m_orientX[iCurr] / 2;
                iY2 = iY_pt + m_iScale * m_orientY[iCurr] / 2;
                g.drawLine(iX0, iY0, iX1, iY1);
                g.drawLine(iX0, iY0, iX2, iY2);
            }
            iCurrMask <<= 1;
        }
    }
    public void setOrdering(byte b) {
    	// Indexes outside 0..9 are ignored, so labels outside 'A'..'J' leave the ranks unchanged.
    	if (orderings != null && b < orderings.length && b >= 0) {
    		// Only the first visit gets a rank. Visiting C, A, C, B gives C rank 0, A rank 1 and B
    		// rank 2, and every other slot stays -1.
    		if (orderings[b] == -1) {
    			last_ordering++;
    			orderings[b] = last_ordering;
    		}
    	}
    }
    // -----------------------------------------------------------------------------------------
    public boolean findExitPoint(CEntryPoint c_EP) {
        // Moves c_EP in place from ball to ball. At each cell it turns the direction using the
        // ball's rotation row, then steps one cell along the new heading. It returns true when a
        // step would leave the lattice, leaving c_EP on the last cell with its outgoing direction.
        // It returns false, with c_EP on the repeated cell, when a cell is reached again in a
        // direction already recorded.
        boolean bFinished = false;
        byte byLabel;
        byte Idx;
        // Bits and ranks are cleared first, so both reflect only this trace.
        clearBits();
        clearOrderings();
        while (!bFinished) {
            // The loop test uses the incoming direction before the turn, so a loop is detected
            // when the same cell is entered again in the same direction.
            int iCurrBit = 1 << c_EP.m_Dir;
            // Stop if this cell was already traversed in this direction (a loop).
            if ((m_rgrgrgiBits[c_EP.m_iX][c_EP.m_iY][c_EP.m_iZ] & iCurrBit) != 0)
            	break;
            // Mark the ball as being visited.
            m_rgrgrgiBits[c_EP.m_iX][c_EP.m_iY][c_EP.m_iZ] |= iCurrBit;
            // The ball's label picks its rotation row through m_Decode; labels are expected to be
            // 'A'..'I', giving indexes 0..8.
            byLabel = m_rgrgrgMap[c_EP.m_iX][c_EP.m_iY][c_EP.m_iZ];
            Idx = (byte)(byLabel - 'A');
            // update the ordering to be correct
            setOrdering(Idx);
            // Rotations.rot is indexed by the decoded row and then the incoming direction, and
            // gives the direction leaving this ball.
            c_EP.m_Dir = Rotations.rot[m_Decode[Idx]][c_EP.m_Dir];
            // The heading is direction / 4, in the same order as the face numbers: +Z, +X, +Y, -Z,
            // -X, -Y.
            switch (c_EP.m_Dir / 4) {
                case 0: // going +Z direction
                    if (c_EP.m_iZ < m_fiDimZ - 1)
                        ++c_EP.m_iZ;
                    else
                        bFinished = true;
                    // On a boundary the position is left unchanged, so c_EP stays on the last ball
                    // and drawInOut places the exit marker at its face.
                    break;
                    // end of case 0
                case 1: // follow +X line
                    if (c_EP.m_iX < m_fiDimX - 1)
                        ++c_EP.m_iX;
                    else
                        bFinished = true;
                    break;
                    // end of case 1
                case 2: // follow +Y line
                    if (c_EP.m_iY < m_fiDimY - 1)
                        ++c_EP.m_iY;
                    else
                        bFinished = true;
                    break;
                    // end of case 2
                case 3: // follow -Z line
                    if (c_EP.m_iZ > 0)
                        --c_EP.m_iZ;
                    else
                        bFinished = true;
                    break;
                    // end of case 3
                case 4: // follow -X line
                    if (c_EP.m_iX > 0)
                        --c_EP.m_iX;
                    else
                        bFinished = true;
                    break;
                    // end of case 4
                case 5: // follow -Y line
                    if (c_EP.m_iY > 0)
                        --c_EP.m_iY;
                    else {
                        bFinished = true;
                    }
                    break;
                    // end of case 5
            } // end of switch for traversing
        } // end of while() loop
        // true only when the path left the lattice; a break caused by a loop leaves this false.
        return bFinished;
    }
    //------------------------------------------------------------------
    public void addCaption(Graphics g_off, int iLevel) {
        String sCaption = "Lattice " + iLevel;
        int iNumChars = sCaption.length();
        Dimension fiCurrSize = getSize();
        
        g_off.setColor(m_ColorCaption);
        // The caption is drawn 100 px in from the right edge and 16 px up from the bottom, using
        // the current canvas size.
        g_off.drawChars(sCaption.toCharArray(), 0, iNumChars, fiCurrSize.width - 100, fiCurrSize.height - 16);
    }
    // ----------------------------------------------------------------------------------------
    public void deSel() {
    	// clear the arrow-key selection
        m_iX_Sel = m_iY_Sel = m_iZ_Sel = 3;
    }
    // ----------------------------------------------------------------------------------------
    public void Sel() {
        // Only the axes that are unset (3) are moved to 0, so an axis that was just stepped keeps
        // its new value.
        if (m_iX_Sel == 3)
            m_iX_Sel = 0;
        if (m_iY_Sel == 3)
            m_iY_Sel = 0;
        if (m_iZ_Sel == 3)
            m_iZ_Sel = 0;
    }
    //--------------------------------------------------------
    public void clearOrderings() {
    	// After this every slot is -1 and the next first visit gets rank 0.
    	if (orderings != null) {
    		for (int i = 0; i < orderings.length; i++) {
    			orderings[i] = -1;
    		}
    		// Setting last_ordering to -1 means the first call to setOrdering increments it to 0.
    		last_ordering = -1;
    	}
    }
} // Class CMatrix
