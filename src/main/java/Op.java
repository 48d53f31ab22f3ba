//////////////
// Operations
   
class Op
   {
   /**
    * Each code picks its row in Rotations.rot and in the applet's operation panel; nOps counts the
    * codes.
    */
   final static byte OPNUL   = 0;
   final static byte OPLEFT  = 1;
   final static byte OPRIGHT = 2;
   final static byte OPUP    = 3;
   final static byte OPDOWN  = 4;
   final static byte OPANTI  = 5;
   final static byte OPCLOCK = 6;
   final static byte nOps = 7;

   /////////////
   // Functions    
   ////////////////////
   // Operations Class    

   static boolean Valid (byte b)
      {
      // Accepts 0 to 6; nOps itself fails.
      if (b < 0 || b >= nOps)
         return false;
      else
         return true;
      }   
   }
