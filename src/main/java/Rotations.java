////////////////////
// Rotation Matrices

class Rotations
   {
   /**
    * Each table maps each Dir code 0 to 23, by index, to another code.
    */
   final static byte[] rotNul;
   final static byte[] rotLeft;
   final static byte[] rotRight;
   final static byte[] rotUp;
   final static byte[] rotDown;
   final static byte[] rotAnti;
   final static byte[] rotClock;
   final static byte[][] rot;
   
   static
      {
      rotNul =    
         new byte[] { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23 };
      // Left sends NU 0 to WU 16, and Right undoes this, since rotRight[16] is 0.
      rotLeft =  
         new byte[] { 16, 8, 6, 22, 0, 21, 14, 11, 13, 5, 3, 19, 4, 20, 18, 10, 12, 9, 2, 23, 1, 17, 15, 7 };
      rotRight =  
         new byte[] { 4, 20, 18, 10, 12, 9, 2, 23, 1, 17, 15, 7, 16, 8, 6, 22, 0, 21, 14, 11, 13, 5, 3, 19 };
      // Up sends NU 0 to US 11, and Down sends 11 back to 0.
      rotUp =    
         new byte[] { 11, 7, 23, 19, 10, 3, 22, 15, 6, 2, 18, 14, 9, 5, 21, 17, 8, 1, 20, 13, 4, 0, 16, 12 };
      rotDown =  
         new byte[] { 21, 17, 9, 5, 20, 13, 8, 1, 16, 12, 4, 0, 23, 19, 11, 7, 22, 15, 10, 3, 18, 14, 6, 2 };
      // Anti and Clock stay inside each block of four, so the heading is kept: Clock sends NU 0 to
      // NE 1.
      rotAnti =  
         new byte[] { 3, 0, 1, 2, 5, 6, 7, 4, 11, 8, 9, 10, 13, 14, 15, 12, 19, 16, 17, 18, 21, 22, 23, 20 };
      rotClock = 
         new byte[] { 1, 2, 3, 0, 7, 4, 5, 6, 9, 10, 11, 8, 15, 12, 13, 14, 17, 18, 19, 16, 23, 20, 21, 22 };

      // Ordered as the Op codes OPNUL to OPCLOCK, so rot[op] is the table for that operation.
      rot = 
         new byte[][] 
            {
            rotNul, rotLeft, rotRight, rotUp, rotDown, rotAnti, rotClock 
            };
      };
   }
