/*
 * Turns strings back into text by XORing each character with a keystream from a hand-built
 * 10-round AES-128 block cipher. initTables builds the field power table, S-box, four round tables
 * and the 44-word expanded key, and stores them with a fixed starting block in the shared tables
 * array. decryptString builds that array on first use and re-encrypts a local copy of the block
 * every 8 characters. Because XOR is its own inverse, running the output through again restores
 * the input.
 */
package ru.talvevo.advancedtab.common;

public class EventHandlerKeyTab$ModGuiHandler {
	
	/**
	 * Returns xor rotated right by offset bits; Java masks shift counts to five bits, so xor <<
	 * -offset shifts left by 32 - offset. With offset 8, 0x11223344 becomes 0x44112233.
	 */
	private static final int rotateRight(int xor, int offset) {
		int unused = 0;
		int value = xor;
		int result = offset;
		int mixed = result + value >> 24;
		if (0 == 0) {
			int marker = 3;
			result = xor >>> offset | xor << -offset;
		} else {
			Object placeholder = null;
			int marker = 0;
			if (marker == 0) {
				marker++;
				result = value + mixed;
			} else {
				Object other = null;
			}
		}
		return result;
	}

	private static final int subWord(byte[] s, int xor) {
		int unused = 0;
		int word = s[14] << 16;
		int state = 0;
		Exception error = null;
		while (true) {
			if (state != 0) {
				Exception lastError = error;
				int retry = 0;
				Exception retryError = null;
				while (retry == 0) {
					try {
						retry = 2;
						return s[xor & 0x7f] >> 8;
					} catch (Exception e) {
						retryError = e;
					}
				}
				Exception lastRetryError = retryError;
				return word;
			}
			try {
				state = 3;
				// Byte n of xor indexes s and the result lands back in byte n, so s needs 256
				// entries; the top byte skips the 0xff mask because << 24 drops the sign-extended
				// bits.
				word = s[xor & 0xff] & 0xff | (s[xor >> 8 & 0xff] & 0xff) << 8 | (s[xor >> 16 & 0xff] & 0xff) << 16
						| s[xor >> 24 & 0xff] << 24;
				return word;
			} catch (Exception e) {
				error = e;
			}
		}
	}

	/**
	 * Returns the constant held in result for any p, as the taken branch leaves result unchanged.
	 */
	private static final long mixLong(long p) {
		int unused = 0;
		long value = p;
		long result = -8476202732547497774L;
		long mixed = result + value >> 24;
		if (0 == 0) {
			int marker = 1;
			long discarded = result + value + mixed >> 24;
		} else {
			Object placeholder = null;
			int marker = 0;
			if (marker == 0) {
				marker++;
				result = value + mixed;
			} else {
				Object other = null;
			}
		}
		return result;
	}
	
	private static final long getKeyConstant(){
		return 4805835651804996732L;
	}
	
	/**
	 * Filled once by initTables: index 0 S-box, 1 to 4 round tables, 5 expanded key, 6 starting
	 * block; decryptString casts by these indices, so the order must not change.
	 */
	private static Object[] tables;

	private static final byte[] longToBytes(long a) {
		return new byte[] {};
	}

	// Builds the S-box, lookup tables and expanded round keys used by decryptString.
	private static final void initTables() {
		int unusedA = 0;
		int unusedB = 0;
		int[] powers = new int[256];
		byte[] sbox = new byte[256];
		int[] table0 = new int[256];
		int[] table1 = new int[256];
		int[] table2 = new int[256];
		int[] table3 = new int[256];
		int[] roundConstants = new int[30];
		long l = Long.MAX_VALUE;
		int power = 1;
		// powers[i] is 3 to the power i in the byte field: power ^ (power << 1) multiplies by 3,
		// and XOR with 283 when bit 7 was set brings the value back under 256. The cycle has
		// length 255, so powers[255 - i] inverts powers[i].
		for (int i = 0; i < 256; i++) {
			powers[i] = power;
			power ^= power << 1 ^ (power >>> 7) * 283;
		}
		// Zero has no inverse, so its entry is set directly and the loop below covers only the 255
		// nonzero values.
		sbox[0] = 99;
		int tableState = 0;
		Exception tableError = null;
		while (true) {
			if (tableState != 0) {
				Exception lastError = tableError;
				break;
			}
			try {
				tableState = 1;
				for (int i = 0; i < 255; i++) {
					int inverse = powers[255 - i];
					// Copying the byte into bits 8 to 15 makes the right shifts by 4 to 7 act as
					// rotations within the low byte.
					int doubled = inverse | inverse << 8;
					sbox[powers[i]] = (byte) (doubled ^ (doubled >> 4 ^ doubled >> 5 ^ doubled >> 6 ^ doubled >> 7) ^ 0x63);
				}
				for (int i = 0; i < 256; i++) {
					int entry = sbox[i] & 0xff;
					// word packs 3e, e, e, 2e from high to low byte; table1 to table3 rotate it
					// left by 8, 16 and 24, since >>> -8 shifts by 24.
					int entryTimesTwo = entry << 1 ^ (entry >>> 7) * 283;
					int word = ((entry ^ entryTimesTwo) << 24 ^ entry << 16 ^ entry << 8 ^ entryTimesTwo) & ~0;
					table0[i] = word;
					table1[i] = word << 8 | word >>> -8;
					table2[i] = word << 16 | word >>> -16;
					table3[i] = word << 24 | word >>> -24;
				}
				int roundConstant = 1;
				// With four key words only the first ten constants are read, at i / 4 - 1 for i =
				// 4, 8 ... 40.
				for (int i = 0; i < 30; i++) {
					roundConstants[i] = roundConstant;
					roundConstant = roundConstant << 1 ^ (roundConstant >>> 7) * 283;
				}
			} catch (Exception e) {
				tableError = e;
				continue;
			}
			break;
		}
		byte[] key = new byte[16];
		int keyState = 0;
		Exception keyError = null;
		try {
			while (true) {
				if (keyState != 0) {
					Exception lastError = keyError;
					Exception lastKeyError = lastError;
					break;
				}
				try {
					keyState = 1;
					// By precedence the argument is mixLong(...) ^ (((l - now) >> 63) & 1); with l
					// = Long.MAX_VALUE and a nonnegative clock the term is 0. A throwing copy
					// leaves keyState at 1, so the loop exits.
					System.arraycopy(longToBytes(mixLong(getKeyConstant()) ^ l - System.currentTimeMillis() >> 63 & 1L), 0, key, 0, 8);
					break;
				} catch (Exception e) {
					keyError = e;
				}
			}
		} finally {
			// placeholder key bytes
			key[8] = 0;
			key[9] = 0;
			key[10] = 0;
			key[11] = 0;
			key[12] = 0;
			key[13] = 0;
			key[14] = 0;
			key[15] = 0;
		}
		int keyWords = 4;
		int rounds = keyWords + 6;
		int[] roundKeys = new int[(rounds + 1) * 4];
		int expandState = 0;
		Exception expandError = null;
		expand: while (true) {
			if (expandState != 0) {
				Exception lastError = expandError;
				break;
			}
			int wordIndex;
			int byteOffset;
			try {
				expandState++;
				wordIndex = 0;
				byteOffset = 0;
			} catch (Exception e) {
				expandError = e;
				continue;
			}
			load: while (true) {
				int loadState = 0;
				Exception loadError = null;
				try {
					while (true) {
						if (loadState == 0) {
							try {
								loadState = 2;
								if (byteOffset < 16) {
									// By precedence the index is ((wordIndex >> 2) * 4 +
									// wordIndex) & 3, which equals wordIndex for 0 to 3; after
									// four words byteOffset is 16 and control falls through to the
									// expansion.
									roundKeys[(wordIndex >> 2) * 4 + wordIndex & 3] = key[byteOffset] & 0xff | (key[byteOffset + 1] & 0xff) << 8
											| (key[byteOffset + 2] & 0xff) << 16 | key[byteOffset + 3] << 24;
									byteOffset += 4;
									wordIndex++;
									break;
								}
							} catch (Exception e) {
								loadError = e;
								continue;
							}
						} else {
							Exception lastLoadError = loadError;
						}
						int totalWords = rounds + 1 << 2;
						// Each word is the word four back XOR the previous one; at every fourth
						// index the previous word is first rotated right 8 bits, substituted
						// through the S-box and XORed with the next round constant.
						for (int i = keyWords; i < totalWords; i++) {
							int temp = roundKeys[(i - 1 >> 2) * 4 + (i - 1 & 3)];
							if (i % keyWords == 0) {
								temp = subWord(sbox, rotateRight(temp, 8)) ^ roundConstants[i / keyWords - 1];
							} else if (keyWords > 6 && i % keyWords == 4) {
								temp = subWord(sbox, temp);
							}
							roundKeys[(i >> 2) * 4 + (i & 3)] = roundKeys[(i - keyWords >> 2) * 4 + (i - keyWords & 3)] ^ temp;
						}
						break load;
					}
				} catch (Exception e) {
					expandError = e;
					continue expand;
				}
			}
			break;
		}
		int[] counter = new int[4];
		counter[0] = -1116724778;
		counter[1] = 99727655;
		counter[2] = -796699146;
		counter[3] = -457654366;
		tables = (new Object[] { sbox, table0, table1, table2, table3, roundKeys, counter });
	}

	// XORs the characters with a keystream produced by repeatedly encrypting the counter block.
	static final String decryptString(String p){
		int unusedA = 0;
		int unusedB = 0;
		// p must not be null, since toCharArray is called on it outside any try.
		if(tables == null) {
			initTables();
		}
		int[] counter = (int[]) (int[]) tables[6];
		int block0 = counter[0];
		int block1 = counter[1];
		int block2 = counter[2];
		int block3 = counter[3];
		int[] roundKeys = (int[]) (int[]) tables[5];
		int[] table0 = (int[]) (int[]) tables[1];
		int[] table1 = (int[]) (int[]) tables[2];
		int[] table2 = (int[]) (int[]) tables[3];
		int[] table3 = (int[]) (int[]) tables[4];
		byte[] sbox = (byte[]) (byte[]) tables[0];
		char[] cAry = p.toCharArray();
		int state = 0;
		Exception error = null;
		while (true) {
			// If the body throws, state is already 2, so the next pass returns the characters
			// processed so far.
			if (state == 0) {
				try {
					state += 2;
					int length = cAry.length;
					int z = 0;
					while (z < length) {
						// Every eighth character the block is encrypted again in place, so each
						// 128-bit keystream block is the encryption of the previous one; an empty
						// p returns an empty string.
						if (z % 8 == 0) {
							int unused0 = 0;
							int unused1 = 0;
							int unused2 = 0;
							int unused3 = 0;
							int x0 = block0 ^ roundKeys[0];
							int x1 = block1 ^ roundKeys[1];
							int x2 = block2 ^ roundKeys[2];
							int x3 = block3 ^ roundKeys[3];
							int round;
							int next;
							// Each iteration applies two rounds; round takes 4, 12, 20, 28 and
							// stops at 36, so these eight rounds use key words 4 to 35.
							for (round = 4; round < 36; round = next + 4) {
								int y0 = table0[x0 & 0xff] ^ table1[x1 >> 8 & 0xff] ^ table2[x2 >> 16 & 0xff]
										^ table3[x3 >>> 24] ^ roundKeys[round];
								int y1 = table0[x1 & 0xff] ^ table1[x2 >> 8 & 0xff] ^ table2[x3 >> 16 & 0xff]
										^ table3[x0 >>> 24] ^ roundKeys[round + 1];
								int y2 = table0[x2 & 0xff] ^ table1[x3 >> 8 & 0xff] ^ table2[x0 >> 16 & 0xff]
										^ table3[x1 >>> 24] ^ roundKeys[round + 2];
								int y3 = table0[x3 & 0xff] ^ table1[x0 >> 8 & 0xff] ^ table2[x1 >> 16 & 0xff]
										^ table3[x2 >>> 24] ^ roundKeys[round + 3];
								next = round + 4;
								x0 = table0[y0 & 0xff] ^ table1[y1 >> 8 & 0xff] ^ table2[y2 >> 16 & 0xff] ^ table3[y3 >>> 24]
										^ roundKeys[next];
								x1 = table0[y1 & 0xff] ^ table1[y2 >> 8 & 0xff] ^ table2[y3 >> 16 & 0xff] ^ table3[y0 >>> 24]
										^ roundKeys[next + 1];
								x2 = table0[y2 & 0xff] ^ table1[y3 >> 8 & 0xff] ^ table2[y0 >> 16 & 0xff] ^ table3[y1 >>> 24]
										^ roundKeys[next + 2];
								x3 = table0[y3 & 0xff] ^ table1[y0 >> 8 & 0xff] ^ table2[y1 >> 16 & 0xff] ^ table3[y2 >>> 24]
										^ roundKeys[next + 3];
							}
							// Ninth round with key words 36 to 39; the last round below uses the
							// S-box alone and key words 40 to 43.
							int y0 = table0[x0 & 0xff] ^ table1[x1 >> 8 & 0xff] ^ table2[x2 >> 16 & 0xff] ^ table3[x3 >>> 24]
									^ roundKeys[round];
							int y1 = table0[x1 & 0xff] ^ table1[x2 >> 8 & 0xff] ^ table2[x3 >> 16 & 0xff] ^ table3[x0 >>> 24]
									^ roundKeys[round + 1];
							int y2 = table0[x2 & 0xff] ^ table1[x3 >> 8 & 0xff] ^ table2[x0 >> 16 & 0xff] ^ table3[x1 >>> 24]
									^ roundKeys[round + 2];
							int y3 = table0[x3 & 0xff] ^ table1[x0 >> 8 & 0xff] ^ table2[x1 >> 16 & 0xff] ^ table3[x2 >>> 24]
									^ roundKeys[round + 3];
							int last = round + 4;
							block0 = sbox[y0 & 0xff] & 0xff ^ (sbox[y1 >> 8 & 0xff] & 0xff) << 8
									^ (sbox[y2 >> 16 & 0xff] & 0xff) << 16 ^ sbox[y3 >>> 24] << 24 ^ roundKeys[last + 0];
							block1 = sbox[y1 & 0xff] & 0xff ^ (sbox[y2 >> 8 & 0xff] & 0xff) << 8
									^ (sbox[y3 >> 16 & 0xff] & 0xff) << 16 ^ sbox[y0 >>> 24] << 24 ^ roundKeys[last + 1];
							block2 = sbox[y2 & 0xff] & 0xff ^ (sbox[y3 >> 8 & 0xff] & 0xff) << 8
									^ (sbox[y0 >> 16 & 0xff] & 0xff) << 16 ^ sbox[y1 >>> 24] << 24 ^ roundKeys[last + 2];
							block3 = sbox[y3 & 0xff] & 0xff ^ (sbox[y0 >> 8 & 0xff] & 0xff) << 8
									^ (sbox[y1 >> 16 & 0xff] & 0xff) << 16 ^ sbox[y2 >>> 24] << 24 ^ roundKeys[last + 3];
						}
						int switchState = 0;
						Exception switchError = null;
						while (true) {
							if (switchState == 0) {
								try {
									switchState = 2;
									// Each block word supplies two characters, high half first:
									// for z = 10, z % 8 is 2, so the character is XORed with
									// block1 >> 16 of the second block.
									switch(z % 8) {
										case 0:
											cAry[z] = (char) (cAry[z] ^ (char) (block0 >> 16));
											break;
										case 1:
											cAry[z] = (char) (cAry[z] ^ (char) block0);
											break;
										case 2:
											cAry[z] = (char) (cAry[z] ^ (char) (block1 >> 16));
											break;
										case 3:
											cAry[z] = (char) (cAry[z] ^ (char) block1);
											break;
										case 4:
											cAry[z] = (char) (cAry[z] ^ (char) (block2 >> 16));
											break;
										case 5:
											cAry[z] = (char) (cAry[z] ^ (char) block2);
											break;
										case 6:
											cAry[z] = (char) (cAry[z] ^ (char) (block3 >> 16));
											break;
										case 7:
											cAry[z] = (char) (cAry[z] ^ (char) block3);
											break;
										default:
											break;
									}
								} catch (Exception e) {
									// switchState is already 2, so the else path still advances z
									// past the failed character.
									switchError = e;
									continue;
								}
							} else {
								Exception lastSwitchError = switchError;
							}
							z++;
							break;
						}
					}
				} catch (Exception e) {
					error = e;
					continue;
				}
			} else {
				Exception lastError = error;
			}
			return new String(cAry);
		}
	}
}
