/*
 * Tests a round transform over a CipherState by filling every declared word with seeded random
 * values, running the round, and reading words back through reflection. The same seed gives an
 * identical state, so a second copy serves as the entry snapshot for the transformed one. The
 * first test checks identities after one round, words that stay unchanged, and untouched arrays.
 * The second covers a null state, null arrays and repeated rounds.
 */
package com.google.android.gms.cipher;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.SplittableRandom;
import org.junit.Test;

public class RoundTransformTest {
   /**
    * The round may read these words but must leave them as they were; each is compared with the
    * entry snapshot by name.
    */
   private static final String[] ONLY_READ = {
      "w2", "w3", "w5", "w31", "w32", "w33", "w45", "w58", "w60", "w61", "w75", "w78", "w84", "w91",
      "w119", "w125", "w140"
   };

   /**
    * A fixed seed gives a fixed sequence, so filled(1) called twice yields two equal states;
    * setLong needs every field to be a long.
    */
   private static CipherState filled(long seed) throws IllegalAccessException {
      CipherState state = new CipherState();
      SplittableRandom random = new SplittableRandom(seed);
      for (Field field : CipherState.class.getDeclaredFields()) {
         field.setLong(state, random.nextLong());
      }
      return state;
   }

   private static long word(CipherState state, String name) throws ReflectiveOperationException {
      return CipherState.class.getDeclaredField(name).getLong(state);
   }

   private static long[] words(CipherState state) throws IllegalAccessException {
      Field[] fields = CipherState.class.getDeclaredFields();
      long[] words = new long[fields.length];
      for (int i = 0; i < fields.length; i++) {
         words[i] = fields[i].getLong(state);
      }
      return words;
   }

   @Test
   public void oneRoundUpdatesTheStateByItsOwnIdentities() throws ReflectiveOperationException {
      CipherState state = filled(1);
      CipherState entry = filled(1);
      byte[] input = {1, 2, 3};
      byte[] output = {4, 5};
      BlockTransform round = new RoundTransform(state);

      round.transform(input, output);

      // Checked against entry values because the round overwrites the words w30 is built from; the
      // checks below use values after the round.
      assertEquals(
            entry.w26 ^ (entry.w25 & entry.w19) ^ entry.w27 ^ entry.w28 ^ entry.w29 ^ entry.w30,
            state.w30);
      assertEquals(state.w99 & state.w100, state.w1);
      assertEquals(state.w99 & state.w100, state.w62);
      assertEquals(state.w99 & ~state.w100, state.w64);
      assertEquals(state.w99 & ~state.w100, state.w130);
      assertEquals(state.w99 ^ state.w100, state.w121);
      assertEquals(state.w142 ^ (state.w26 | state.w71), state.w15);
      for (String name : ONLY_READ) {
         assertEquals(name, word(entry, name), word(state, name));
      }
      // Unchanged arrays show that the round works only on the state.
      assertArrayEquals(new byte[] {1, 2, 3}, input);
      assertArrayEquals(new byte[] {4, 5}, output);
   }

   @Test
   public void nullStateFailsLateArraysAreIgnoredAndSharedStateAccumulates()
         throws IllegalAccessException {
      // Construction with null succeeds; the failure comes only at transform.
      BlockTransform unset = new RoundTransform(null);
      assertThrows(NullPointerException.class, () -> unset.transform(new byte[0], new byte[0]));

      CipherState shared = filled(2);
      new RoundTransform(shared).transform(null, null);
      new RoundTransform(shared).transform(null, null);

      CipherState twice = filled(2);
      BlockTransform round = new RoundTransform(twice);
      round.transform(new byte[0], new byte[0]);
      round.transform(new byte[0], new byte[0]);
      // Two transforms sharing one state match two calls on one object, so rounds build up in the
      // state, not in the transform.
      assertArrayEquals(words(twice), words(shared));
      CipherState once = filled(2);
      new RoundTransform(once).transform(new byte[0], new byte[0]);
      // A single round differs, so the second round changed the state.
      assertFalse(Arrays.equals(words(once), words(shared)));
   }
}
