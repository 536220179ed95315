package com.google.android.gms.cipher;

/**
 * Runs one round on words given as unsigned hex arguments, into w1, w2, ... in order (the rest
 * stay 0), and prints every word after it as a wN=hex line.
 */
final class RoundExample {
   private RoundExample() {
   }

   public static void main(String[] args) throws ReflectiveOperationException {
      CipherState state = new CipherState();
      for (int i = 0; i < args.length; i++) {
         CipherState.class.getDeclaredField("w" + (i + 1))
               .setLong(state, Long.parseUnsignedLong(args[i], 16));
      }
      BlockTransform round = new RoundTransform(state);
      round.transform(new byte[0], new byte[0]);
      for (int i = 1; i <= 154; i++) {
         long word = CipherState.class.getDeclaredField("w" + i).getLong(state);
         System.out.println("w" + i + "=" + Long.toHexString(word));
      }
   }
}
