/*
 * Tests CMatrix without a window, using a matrix built by newMatrix and fed level strings. A level
 * string is 27 map letters followed by seven-character group records. Restart parses the string,
 * Step picks the next enabled sequence and sets its entry point, and Test traces from that entry.
 * Restart must come before Step, and Step before Test. The asserts read the matrix's fields for
 * the selected sequence, the entry and exit points, the parsed groups and the per-letter ordering
 * ranks.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Dimension;
import java.awt.Image;

import org.junit.Test;

public class CMatrixTest {
    /**
     * Holds 27 letters, one per cell of the 3 by 3 by 3 map, so a test string is this prefix with
     * group records appended.
     */
    static final String m_strLetters = "ABCDEFGGFEDCBAACEGBDFCDGFAE";

    // -----------------------------------------------------------------------------------------
    static CMatrix newMatrix() {
        // Built as Lattice.init() builds it, with the identity decode.
        return new CMatrix(new Dimension(540, 500), new Image[3],
            new byte[] {0, 1, 2, 3, 4, 5, 6});
    }

    /**
     * Each coordinate and the heading get their own labelled assert, so a failure names the field
     * that is off; LatticeTest reuses this for exit points.
     */
    static void assertPoint(int iX, int iY, int iZ, int iDir, CEntryPoint c_EP) {
        assertEquals("X", iX, c_EP.m_iX);
        assertEquals("Y", iY, c_EP.m_iY);
        assertEquals("Z", iZ, c_EP.m_iZ);
        assertEquals("direction", iDir, c_EP.m_Dir);
    }

    // -----------------------------------------------------------------------------------------
    @Test
    public void stepSelectsEachEnabledSequenceInTurn() {
        CMatrix cmx = newMatrix();
        cmx.Restart(1, Patterns.m_strPat[1]);
        cmx.Step();
        assertEquals(1, cmx.m_byInNum);
        assertTrue(cmx.m_bInSelected);
        assertPoint(2, 2, 1, 16, cmx.m_cEP);
        // Level 1 enables sequences 1 and 2, so each Step moves to the next one and wraps from 2
        // back to 1.
        cmx.Step();
        assertEquals(2, cmx.m_byInNum);
        cmx.Step();
        assertEquals(1, cmx.m_byInNum);
    }

    @Test
    public void testTracesTheSelectedSequenceToItsExit() {
        CMatrix cmx = newMatrix();
        cmx.Restart(1, Patterns.m_strPat[1]);
        cmx.Test();
        assertFalse("nothing traced before Step", cmx.m_bOutFound);

        cmx.Step();
        cmx.Test();
        assertTrue(cmx.m_bOutFound);
        assertPoint(0, 0, 0, 12, cmx.m_cExitPt);
        assertPoint(2, 2, 1, 16, cmx.m_cEP);
        // getOrderings has ten slots, one per letter, with -1 for any letter the trace never
        // reached: here A ranks 0, E 1, D 2 and B 3.
        assertArrayEquals(new byte[] {0, 3, -1, 2, 1, -1, -1, -1, -1, -1}, cmx.getOrderings());
        assertTrue("the entry cell is marked", cmx.m_rgrgrgiBits[2][2][1] != 0);

        // Run again from the same entry, the trace is the same.
        cmx.Test();
        assertPoint(0, 0, 0, 12, cmx.m_cExitPt);
    }

    @Test
    public void testFindsNoExitOnALoop() {
        // Every ball is B, a left turn: from cell 1,0,0 heading +X the glider goes round the
        // square 1,0,0 - 1,0,1 - 0,0,1 - 0,0,0. Each rotation is a one-to-one map, so a walk from
        // a face never loops; the walk starts inside the lattice here.
        CMatrix cmx = newMatrix();
        // Every cell holds B and a single group record follows, so Step has a sequence 1 to select
        // and its trace from the face does reach an exit.
        cmx.Restart(1, m_strLetters.replaceAll(".", "B") + "1100000");
        cmx.Step();
        cmx.Test();
        assertTrue(cmx.m_bOutFound);

        // This start lies on the loop inside the lattice; after the failed search the point is
        // back at its starting cell and heading.
        CEntryPoint cLoop = new CEntryPoint();
        cLoop.m_iX = 1;
        cLoop.m_Dir = Dir.EU;
        cLoop.m_iY = cLoop.m_iZ = 0;
        assertFalse(cmx.findExitPoint(cLoop));
        assertPoint(1, 0, 0, Dir.EU, cLoop);

        // Replacing m_cEP makes Test trace from the loop start rather than from the selected
        // entry, and that trace reports no exit.
        cmx.m_cEP = cLoop;
        cmx.Test();
        assertFalse(cmx.m_bOutFound);
    }

    // -----------------------------------------------------------------------------------------
    @Test
    public void restartParsesTheInOutGroups() {
        CMatrix cmx = newMatrix();
        cmx.Restart(1, Patterns.m_strPat[1]);
        assertTrue(cmx.m_bActive);
        assertEquals(1, cmx.m_iLevel);
        assertEquals('A', cmx.m_rgrgrgMap[0][0][0]);
        assertEquals('B', cmx.m_rgrgrgMap[0][0][1]);
        assertEquals('D', cmx.m_rgrgrgMap[0][1][0]);
        assertEquals('E', cmx.m_rgrgrgMap[2][2][2]);
        // 1121000: sequence 1 enters on face 1 at 2,1 and leaves on face 0 at 0,0.
        assertEquals(1, cmx.m_rgrgrgSS[1][2][1].m_bySeq);
        assertFalse(cmx.m_rgrgrgSS[1][2][1].m_bOut);
        assertEquals(1, cmx.m_rgrgrgSS[0][0][0].m_bySeq);
        assertTrue(cmx.m_rgrgrgSS[0][0][0].m_bOut);
        // m_rgrgrgSS is indexed by face and then two coordinates on that face; the second record
        // puts sequence 2 in at face 4, 1,0 and out at face 3, 0,2.
        assertEquals(2, cmx.m_rgrgrgSS[4][1][0].m_bySeq);
        assertEquals(2, cmx.m_rgrgrgSS[3][0][2].m_bySeq);
        assertTrue(cmx.m_rgrgrgSS[3][0][2].m_bOut);

        // Sequence 0 is never stepped to, and a tail shorter than 7 is ignored.
        cmx.Restart(2, m_strLetters + "0121000" + "3410302" + "512345");
        // Only the sequence 3 record marks m_rgbSeq, at index 2, and Step keeps landing on 3; the
        // sequence 0 record and the six-character tail leave no mark.
        assertArrayEquals(new boolean[] {false, false, true, false, false, false, false, false, false},
            cmx.m_rgbSeq);
        assertEquals("the old groups are cleared", 0, cmx.m_rgrgrgSS[1][2][1].m_bySeq);
        cmx.Step();
        assertEquals(3, cmx.m_byInNum);
        cmx.Step();
        assertEquals(3, cmx.m_byInNum);

        // An empty pattern turns the matrix off and drops the selected sequence.
        cmx.Restart(0, "");
        assertFalse(cmx.m_bActive);
        assertFalse(cmx.m_bInSelected);
    }

    @Test
    public void findEntryPointOnEachFace() {
        CMatrix cmx = newMatrix();
        // Each sequence leaves on face 0 before it enters, so only the entry may be found.
        cmx.Restart(1, m_strLetters
            + "1012" + "000" + "2112" + "011" + "3212" + "022"
            + "4312" + "010" + "5412" + "020" + "6512" + "001");
        // Each row is the X, Y, Z and heading expected from findEntryPoint for sequences 1 to 6 in
        // turn, one face each.
        int[][] rgiExpected = {
            {1, 2, 2, 12}, {2, 1, 2, 16}, {1, 2, 2, 20},
            {1, 2, 0, 0}, {0, 1, 2, 4}, {1, 0, 2, 8}};
        for (int i = 0; i < rgiExpected.length; i++) {
            CEntryPoint cEP = new CEntryPoint();
            assertTrue(cmx.findEntryPoint((byte) (i + 1), cEP));
            int[] rgi = rgiExpected[i];
            assertPoint(rgi[0], rgi[1], rgi[2], rgi[3], cEP);
        }
        // No record names sequence 7, so the search returns false.
        assertFalse("no such sequence", cmx.findEntryPoint((byte) 7, new CEntryPoint()));
    }

    @Test
    public void setOrderingRanksALetterOnItsFirstVisitOnly() {
        CMatrix cmx = newMatrix();
        // Each new letter gets the next rank: 4 gets 0 and 2 gets 1. The repeat of 4 keeps rank 0,
        // and 10 and -1 fall outside the ten slots and change nothing.
        cmx.setOrdering((byte) 4);
        cmx.setOrdering((byte) 2);
        cmx.setOrdering((byte) 4);
        cmx.setOrdering((byte) 10);
        cmx.setOrdering((byte) -1);
        assertArrayEquals(new byte[] {-1, -1, 1, -1, 0, -1, -1, -1, -1, -1}, cmx.getOrderings());
    }
}
