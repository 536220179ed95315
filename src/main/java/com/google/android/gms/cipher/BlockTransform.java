package com.google.android.gms.cipher;

/** One transform over a block; an implementation may keep its working words elsewhere. */
interface BlockTransform {
   void transform(byte[] input, byte[] output);
}
