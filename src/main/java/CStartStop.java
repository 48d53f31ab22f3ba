/**
 * Pairs a byte m_bySeq that starts at 0 with a boolean m_bOut that starts false.
 */
class CStartStop
	{
	byte m_bySeq = 0;
	boolean m_bOut = false;
	};
