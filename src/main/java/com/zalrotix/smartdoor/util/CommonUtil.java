/*
 * Static helpers that pack and unpack a 32-bit int as four little-endian bytes, check user-typed
 * codes against a hex or decimal alphabet and report 0, 1 or 2 as status, and turn a hex string
 * into bytes two characters at a time.
 */
package com.zalrotix.smartdoor.util;

import java.util.Locale;

public class CommonUtil {
	/**
	 * Lowest byte goes first, so 0x01020304 becomes {0x04, 0x03, 0x02, 0x01}; the cast keeps only
	 * the low eight bits of each shift.
	 */
	public static byte[] int2byte(int n) {

		byte[] b = new byte[4];
		b[0] = (byte) (n & 0xff);
		b[1] = (byte) (n >> 8 & 0xff);
		b[2] = (byte) (n >> 16 & 0xff);
		b[3] = (byte) (n >>> 24);
		return b;

	}

	public static int byte2int(byte[] buf) {
		// Reverses int2byte and needs at least four elements; the masks and the unsigned shift
		// stop sign extension of negative bytes from spilling into higher bits.
		return (buf[0] & 0x0ff) | (buf[1] << 8 & 0xff00) | (buf[2] << 24 >>> 8)
				| (buf[3] << 24);
	}
	
	/*
	 * Check the user input string code, should be a 12 character hex number.
	 * return:
	 * 0: ok
	 * 1: illegale length
	 * 2: illegale char
	 */
	public static int checkUserStringCodeLegitimate(String userInput) {
		String hexString="0123456789ABCDEF";
		// Upper-casing first makes the check case-insensitive, so "abcdef123456" returns 0.
		char[] chars = userInput.toUpperCase(Locale.ENGLISH).toCharArray();
		if (12 == chars.length) {
			for (int i = 0; i < chars.length; i++) {
				if (hexString.indexOf(chars[i]) == -1) {
					return 2;
				}
			}
		} else {
			return 1;
		}
		
		return 0;
	}
	
	public static int checkUserPhoneNumStringCodeLegitimate(String userInput) {
		String hexString="0123456789";
		char[] chars = userInput.toCharArray();
		// Accepts 11 or 12 decimal digits and returns the same 0, 1 and 2 codes as the hex check
		// above.
		if (12 == chars.length || 11 == chars.length) {
			for (int i = 0; i < chars.length; i++) {
				if (hexString.indexOf(chars[i]) == -1) {
					return 2;
				}
			}
		} else {
			return 1;
		}
		
		return 0;
	}
	
	public static byte[] hex2byte(String inString) {
		if(inString==null||inString.equals("")){return null;}
		inString=inString.toUpperCase(Locale.ENGLISH);
		String hexString="0123456789ABCDEF";
		char[] hex=inString.toCharArray();//把字符串转换成数组
		// Length is halved with integer division, so a trailing odd character is ignored.
		byte[] bytes=new byte[inString.length()/2];
		int n;
		
		for(int i=0;i<bytes.length;i++){
		// For "1A", the index of '1' is 1 and of 'A' is 10, giving 1*16+10 = 26.
		n=hexString.indexOf(hex[2*i])*16+hexString.indexOf(hex[2*i+1]);//将每个2位16进制整数组装成一个字节
		 bytes[i]=(byte)(n&0xff);
		}
		return bytes;
	}
}
