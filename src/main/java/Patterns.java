/////////////
// Patterns

class Patterns
	{
	// Each pattern holds the letters of the 27 cells followed by its digits.
	final static String[] m_strPat =
		{
			"",							// no pattern selected
				"ABCDEFGGFEDCBAACEGBDFCDGFAE11210002410302"
			, "BCFAGDEECGDABEEGBADCFGCFADB13204112421022"
			, "FGDABCEGDACFEBBDCAFBEDCABGF1100422"
				, "ADBACGAEEAFEBGCEGFDADADCBGG11110022021311"
		};
	}
