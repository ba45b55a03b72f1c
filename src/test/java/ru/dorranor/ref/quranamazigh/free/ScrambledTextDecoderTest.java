/*
 * Checks that decode recovers UTF-8 text from bytes built by scramble, which uses the decoder's
 * own preMask, xorMask and shuffleIndex after the test fills them from a seeded Random.
 */
package ru.dorranor.ref.quranamazigh.free;

import static org.junit.Assert.assertEquals;

import java.util.Random;
import org.junit.Test;

public class ScrambledTextDecoderTest {

	// the layers of decode in reverse order, 24 padding bytes after every 1000 text bytes
	static byte[] scramble(ScrambledTextDecoder d, byte text[]) {
		// Each started 1000-byte chunk adds 24 bytes, so 4200 text bytes make 5 blocks and 4320
		// bytes.
		int length = text.length + 24 * ((text.length + 999) / 1000);
		byte c[] = new byte[length];
		for (int i = 0; i < text.length; i++)
			c[i / 1000 * 1024 + i % 1000] = text[i];
		for (int i = 0; i < length; i++)
			c[i] ^= d.xorMask[(i + 1) % 1024];
		for (int off = 0; off < length; off += 1024) {
			int size = Math.min(1024, length - off), table[] = new int[size], j = 0;
			// Keeping only indices below size, in their order, turns a permutation of 0..1023 into
			// one of 0..size-1 for a short last block.
			for (int k : d.shuffleIndex)
				if (k < size)
					table[j++] = k;
			for (j = 0; j < size; j++) {
				byte b = c[off + j];
				c[off + j] = c[off + table[j]];
				c[off + table[j]] = b;
			}
		}
		for (int i = 0; i < length; i++)
			c[i] ^= d.preMask[(i + 1) % 1024];
		return c;
	}

	@Test
	public void decodeGivesTheTextBack() throws Exception {
		ScrambledTextDecoder d = new ScrambledTextDecoder();
		Random r = new Random(7);
		r.nextBytes(d.preMask);
		r.nextBytes(d.xorMask);
		// This inside-out shuffle makes shuffleIndex a permutation of 0..1023, the same on every
		// run from seed 7.
		for (int i = 0; i < 1024; i++) {
			int k = r.nextInt(i + 1);
			d.shuffleIndex[i] = d.shuffleIndex[k];
			d.shuffleIndex[k] = i;
		}
		// a short last block, then an exact multiple of 1024 scrambled bytes
		for (String text : new String[] { new String(new char[700]).replace("\0", "aé€"), new String(new char[1000]).replace("\0", "é") })
			assertEquals(text, d.decode(scramble(d, text.getBytes("UTF-8"))));
	}
}
