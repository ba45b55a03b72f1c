package ru.dorranor.ref.quranamazigh.free;

import java.io.UnsupportedEncodingException;

public class ScrambledTextDecoder {

	// 1024-byte XOR key applied after unshuffling
	byte xorMask[] = new byte[1024];

	// permutation of 0..1023 used to unshuffle each block
	int shuffleIndex[] = new int[1024];

	// 1024-byte XOR key applied before unshuffling
	byte preMask[] = new byte[1024];

	/**
	 * Decoding overwrites the given array in place, and every block, including the last, must hold
	 * at least 24 bytes.
	 */
	public String decode(byte ciphertext[]) {

		int length = ciphertext.length;

		int table[] = new int[1024];

		int i;
		// Undo the first XOR layer
		for (i = 1; i <= length; i++) {
			int k = i;
			while (k >= 1024)
				k = k - 1024;
			// The key index is i mod 1024 with i starting at 1, so byte 0 uses preMask[1] and byte
			// 1023 uses preMask[0].
			ciphertext[i - 1] ^= preMask[k];
		}

		// Undo the per-block shuffle
		int blockOffset = 0;
		while (blockOffset < length) {
			int blockSize = length - blockOffset;
			if (blockSize > 1024)
				blockSize = 1024;

			int j = 0;
			// A short final block keeps only the permutation entries below its size, in their
			// original order.
			for (int k = 0; k <= 1023; k++) {
				if (shuffleIndex[k] < blockSize) {
					table[j] = shuffleIndex[k];
					j++;
				}
			}


			// The swaps run from the last position back to the first, so their order must stay
			// reversed.
			for (j = blockSize - 1; j >= 0; j--) {
				byte b2 = ciphertext[blockOffset + j];
				ciphertext[blockOffset + j] = ciphertext[blockOffset + table[j]];
				ciphertext[blockOffset + table[j]] = b2;
			}
			
			blockOffset += 1024;
		}

		// Undo the second XOR layer
		for (i = 1; i <= length; i++) {
			int k = i;
			while (k >= 1024)
				k = k - 1024;
			ciphertext[i - 1] ^= xorMask[k];
		}
		
		// Drop the trailing 24 padding bytes of every block
		int truncatedSize = length - (24 + (24 * ((length - 1) / 1024)));
		byte[] truncatedBytes = new byte[truncatedSize];
		int k = 0;
		for (i = 0; i < length; i++) {
			blockOffset = (i / 1024) * 1024;
			int blockSize = length - blockOffset;
			if(blockSize > 1024){
				blockSize = 1024;
			}
			if (i < blockOffset + blockSize - 24) {
				truncatedBytes[k++] = ciphertext[i];
			}
		}
		

		
		String ret = "error while decoding";
		try {
			ret = new String(truncatedBytes, "UTF-8");
		} catch (UnsupportedEncodingException uee) {
		
		}

		return ret;
	}
}
