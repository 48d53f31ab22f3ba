/**
 * Holds three int coordinates that start at -1 and a byte direction that starts at 0.
 */
class CEntryPoint
	{
	int m_iX = -1, m_iY = -1, m_iZ = -1;
	byte m_Dir = 0;
	};
