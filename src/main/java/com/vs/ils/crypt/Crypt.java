package com.vs.ils.crypt;

/**
 * Salted Base64 codec guarded by a marker check.
 * Has its own implementation of Base64 codec.
 */
public class Crypt {
	/**
	 * Key used to unmask the guard data passed to encode and decode
	 */
	private static final String salt = fromXoredChars(toXoredChars(" R9\u001bojT9\u0005\u007f"));

	/**
	 * Value the unmasked guard data must be equal to
	 */
	private static final String marker = fromXoredChars(toXoredChars(" R9\u001bojJ9\u001b`\"U"));

	/**
	 * Index for characters used in Base64 encoding
	 */
	private static final char[] alphabet = fromXoredChars(toXoredChars("\u0006e\u001b-N\u0001`\u0010 A\u000ck\u0015'D\u0017v\n:_\u0012q\u000f1R\u001dF:\no\"A?\u0001b-L4\u0004e(W)\u001bx3R.\u001es>]hX9t\u0013m_<\u007f\u001esF6")).toCharArray();

	/**
	 * Quick lookup table for Base64 decoding
	 */
	private static final byte[] decodeTable;
	static {
		decodeTable = new byte[256];  // Lookup table
		for( int x = 0; x < 256; x++ ){
			decodeTable[x]   = -1; // Fill with invalid char marker
		}
		for( int x = 'A'; x <= 'Z'; x++ ){
			decodeTable[x]   = (byte)(x - 'A');
		}
		for( int x = 'a'; x <= 'z'; x++ ){
			decodeTable[x]   = (byte)(26 + x - 'a');
		}
		for( int x = '0'; x <= '9'; x++ ){
			decodeTable[x]   = (byte)(52 + x - '0');
		}
		decodeTable['+']   = 62; // '+'
		decodeTable['/']   = 63; // '/': 63
	}

	/**
	 * Base64 encoding of raw data
	 * @param chars raw data
	 * @param mask mask used to salt output
	 * @return Base64 version of data from chars[]
	 */
	private static char[] encodeBase64( char chars[], int mask ){
		char out[] = new char[(chars.length+2)/3*4];
		for (int i=0,index = 0; i < chars.length; i+=3,index+=4){
			boolean two=false;
			boolean one=false;
			int val = (chars[i]&0xFF) << 8;

			if (i+1 < chars.length) {
				val |= (chars[i+1]&0xFF);
				one = true;
			}
			val <<= 8;
			if (i+2 < chars.length) {
				val |= (chars[i+2]&0xFF);
				two = true;
			}
			// index 64 is the padding character
			out[index+3]=alphabet[two?(val&0x3F)^mask:64];
			val >>=6;
			out[index+2]=alphabet[one?(val&0x3F)^mask:64];
			val >>=6;
			out[index+1]=(alphabet[(val&0x3F)^mask]);
			out[index+0]=(alphabet[((val>>6)&0x3F)^mask]);
		}
		return out;
	}

	/**
	 * Quick method to get Base64 encoding of strings
	 * @param data plain text data
	 * @param mask mask used to salt output
	 * @return Base64 representation of data
	 */
	private static String encodeString(String data, String mask ){
		char[] bytes = data.toCharArray();
		return String.valueOf(encodeBase64(bytes, mask==null?0:(mask.hashCode()&0x1F)));
	}

	/**
	 * Salted encoding of secret text.
	 * The guard data must unmask to the predefined marker, otherwise nothing is encoded.
	 * @param data guard data checked against the marker
	 * @param secret text to encode
	 * @param salt key data to salt with
	 * @return Encrypted data, or null if the guard data does not match
	 */
	public static String encode( String data, String secret, String salt ){
		// Previously encoded internal marker must match predefined one
		if( !decodeString( data, Crypt.salt ).equals( marker ) ) return null;
		// Then encode sample with secret data
		return encodeString( secret, salt );
	}

	/**
	 * Base64 decoding of raw data
	 * @param chars in stream
	 * @param mask mask used to salt output
	 * @return raw data from Base64 chars[]
	 */
	private static char[] decodeBase64( char chars[], int mask ){
		int limit = chars.length;
		for( int index = 0; index < chars.length; index++ ){
			if( chars[index] > 255 || decodeTable[chars[index]] < 0 ) limit--;
		}
		int bufLen = limit/4*3;
		int delta = limit % 4;
		if( delta == 3 ) bufLen += 2;
		if( delta == 2 ) bufLen += 1;
		char[] out = new char[bufLen];
		int shift = 0;
		int accum = 0;
		int index = 0;
		for( int ix=0; ix<chars.length; ix++ ){
			int value = chars[ix] > 255 ? -1 : decodeTable[chars[ix]];
			if( mask > 0 && value >= 0) value ^= mask;
			if( value >= 0 ){
				accum <<= 6;
				shift += 6;
				accum |= value;
				if ( shift >= 8 ){
					shift -= 8;
					out[index++] = (char)((accum >> shift) & 0xff);
				}
			}
		}
		if ( index != out.length){
			throw new Error(strings[0]+index+strings[1]+out.length+"" );
		}
		return out;
	}

	/**
	 * Quick method to get plain text from its encrypted form
	 * @param data encrypted text
	 * @param mask mask used to salt output
	 * @return plain text of data
	 */
	private static String decodeString( String data, String mask ){
		char[] bytes = data.toCharArray();
		return String.valueOf(decodeBase64(bytes, mask==null? 0:mask.hashCode()&0x1F));
	}

	/**
	 * Decoding of salted secret text.
	 * Used to decode data that was encoded with {@link #encode(String, String, String)} method.
	 * @param data guard data checked against the marker
	 * @param secret encoded text
	 * @param salt key data the text was salted with
	 * @return data that was encoded secretly, or null if the guard data does not match
	 */
	public static String decode( String data, String secret, String salt ){
		// Previously encoded internal marker must match predefined one
		if( !decodeString( data, Crypt.salt ).equals( marker ) ) return null;
		// Then decode secret data with salt
		return decodeString( secret, salt );
	}

	/**
	 * Xors the first character of strings shorter than two characters
	 * @param bytes masked string
	 * @return string characters
	 */
	private static char[] toXoredChars( String bytes ){
		char[] bs = bytes.toCharArray();
		if( bs.length < 2 ) bs[0] ^= 0x0B;
		return bs;
	}

	/**
	 * Xors every character with a key cycling over five values
	 * @param bytes xored text
	 * @return plain string characters
	 */
	private static String fromXoredChars( char[] bytes ){
		for( int ix=0; ix<bytes.length; ix++ ){
			int mask = 0;
			switch( ix%5 ){
				case 0: mask = 71; break;
				case 1: mask = 39; break;
				case 2: mask = 88; break;
				case 3: mask = 105; break;
				default: mask = 11; break;
			}
			bytes[ix] ^= mask;
		}
		return  String.valueOf( bytes ).intern();
	}
	
	private static final String[] strings = { fromXoredChars( toXoredChars("\u0005F+\u000c=s\u0007<\u000ch(C1\u0007lg@9\u001fng") ), fromXoredChars( toXoredChars("gD0\u0008y&D,\u000cy4\u00071\u0007x3B9\r+(Ax") ) };
	public static boolean toggled = false; 
}
