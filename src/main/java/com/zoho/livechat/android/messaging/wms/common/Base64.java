/*
 * Encodes and decodes Base64 using the alphabet held in RPCV, with '=' padding. The String entry
 * points map each char to one byte and back, so only the low 8 bits of each char survive. The
 * private byte-array encode and decode do the 6-bit regrouping, and their results are turned back
 * into Strings the same way.
 */
package com.zoho.livechat.android.messaging.wms.common;

/**
 * Base64 encoder utility class. Used to encode and decode String.
 */

public class Base64 {

	/**
	 * Value that decode compares raw input bytes against to stop at padding. It also stands in
	 * when the input runs out.
	 */
	private static final int		FCHAR	= 61;

	private static final String	RPCV	= "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";

	/**
	 * Method to encode plain String.
	 *
	 * @param pStr
	 *            String arbitary string to be encoded
	 */
	public static String encode(String pStr) {
		return getString(encode(getBytes(pStr)));
	}

	/**
	 * Method to encode a byte array.
	 *
	 * @param pStr
	 *            bytes to be encoded
	 */
	public static String encodeByte(byte[] pStr) {
		return getString(encode(pStr));
	}

	/**
	 * Method to decode a string got through Base64 encoding.
	 *
	 * @param pStr
	 *            Encoded String
	 */
	public static String decode(String pStr) {
		return getString(decode(getBytes(pStr)));
	}

	/**
	 * Each pass reads up to three bytes and writes four symbols. When the input ends part-way
	 * through a group, '=' fills the missing places. Example "M" (77): 77>>2=19 gives 'T',
	 * (77<<4)&0x3f=16 gives 'Q', then "==", giving "TQ==".
	 */
	private static byte[] encode(byte[] Src) {
		int SLen = Src.length;
		StringBuffer SB = new StringBuffer((SLen / 3 + 1) * 4);
		for (int i = 0; i < SLen; i++) {
			SB.append(RPCV.charAt((Src[i] >> 2) & 0x3f));
			int t = (Src[i] << 4) & 0x3f;
			if (++i < SLen) {
				t |= (Src[i] >> 4) & 0xf;
			}
			SB.append(RPCV.charAt(t));
			if (i < SLen) {
				t = (Src[i] << 2) & 0x3f;
				if (++i < SLen) {
					t |= (Src[i] >> 6) & 0x3;
				}
				SB.append(RPCV.charAt(t));
			} else {
				i++;
				SB.append('=');
			}
			if (i < SLen) {
				SB.append(RPCV.charAt(Src[i] & 0x3f));
			} else
				SB.append('=');
		}
		return getBytes(SB.toString());
	}

	/**
	 * Reads symbols in groups of four and emits up to three chars, ending early when it reaches
	 * padding or the end of the input. Each symbol's 6-bit value is found with RPCV.indexOf.
	 */
	private static byte[] decode(byte[] Src) {
		int SLen = Src.length;
		StringBuffer DB = new StringBuffer((SLen * 3) / 4);
		for (int i = 0; i < SLen;) {
			int val1 = RPCV.indexOf(Src[i++]);
			int val2 = RPCV.indexOf(Src[i++]);
			int val3 = val1;
			val3 = (val3 << 2);
			val3 |= ((val2 >> 4) & 0x3);
			DB.append((char) val3);
			int val4 = i < SLen ? Src[i++] : FCHAR;
			if (FCHAR == val4) {
				break;
			}
			val3 = RPCV.indexOf((char) val4);
			val2 = val2 << 4;
			val2 &= 0xF0;
			int val5 = val2 | ((val3 >> 2) & 0xF);
			DB.append((char) val5);
			val4 = i < SLen ? Src[i++] : FCHAR;
			if (FCHAR == val4)
				break;
			val5 = RPCV.indexOf((char) val4);
			val3 = val3 << 6;
			val3 &= 0xC0;
			DB.append((char) (val3 | val5));
		}
		return getBytes(DB.toString());
	}

	/**
	 * Casts each byte straight to a char, one for one, with no charset involved.
	 */
	private static String getString(byte[] bs) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < bs.length; i++) {
			sb.append((char) bs[i]);
		}
		return sb.toString();
	}

	/**
	 * Keeps only the low 8 bits of each char through the (byte) cast.
	 */
	private static byte[] getBytes(String s) {
		int len = s.length();
		byte[] bArray = new byte[len];
		for (int i = 0; i < len; i++) {
			bArray[i] = (byte) s.charAt(i);
		}
		return bArray;
	}

	public static void main(String args[]) {
		decode(encode(args[0]));
	}
}
