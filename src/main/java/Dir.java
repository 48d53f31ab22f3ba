//////////////
// Directions

class Dir
	{
	// Orthogonal directions

	final static byte North = 0;
	/**
	 * Adding 3 to a direction gives the one named opposite it: North 0 and South 3, East 1 and
	 * West 4.
	 */
	final static byte East = 1;
	final static byte Up = 2;

	final static byte South = 3;
	final static byte West = 4;
	final static byte Down = 5;

	final static int nDirections = 6;

	// Heading--orientation combinations

	final static byte NU = 0;
	/**
	 * There are four codes per heading, in the same heading order as the directions above, so code
	 * / 4 gives the heading's direction: ES 7 / 4 = 1, East.
	 */
	final static byte NE = 1;
	final static byte ND = 2;
	final static byte NW = 3;

	final static byte EU = 4;
	final static byte EN = 5;
	final static byte ED = 6;
	final static byte ES = 7;

	final static byte UE = 8;
	final static byte UN = 9;
	final static byte UW = 10;
	final static byte US = 11;

	final static byte SU = 12;
	final static byte SE = 13;
	final static byte SD = 14;
	final static byte SW = 15;

	final static byte WU = 16;
	final static byte WN = 17;
	final static byte WD = 18;
	final static byte WS = 19;

	final static byte DE = 20;
	final static byte DN = 21;
	final static byte DW = 22;
	final static byte DS = 23;

	final static byte nHdngOrients = 24;

	/////////////
	// Functions
	///////////////////
	// Direction Class

	static boolean Valid(byte b)
		{
		// Accepts 0 to 23, the heading–orientation codes, so the direction values North to Down
		// also pass.
		if (b >= 0 && b < nHdngOrients)
			return true;
		return false;
		}
	};
