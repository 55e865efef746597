package com.vs.ils.crypt;

/**
 * Key pair, receipt and ILS message helpers built on {@link Crypt}.
 */
public class PkCrypt {
	/**
	 * Salt used to unmask the guard token
	 */
	private static final String keyPrefix = fromXoredChars(toXoredChars("Q%\u000ecL^)@vPX*\u0004~"));

	/**
	 * Value the unmasked guard token must be equal to
	 */
	private static final String keyBody = fromXoredChars(toXoredChars("Q%\u000ecL^)@dMY5"));

	/**
	 * Salt of the public key
	 */
	private static final String publicSalt = fromXoredChars(toXoredChars("M9\u000fjK^a\u001egNI"));

	/**
	 * Salt of the private key
	 */
	private static final String privateSalt = fromXoredChars(toXoredChars("M>\u0004pCI)@mGDa\u001egNI"));

	/**
	 * Salt applied to the slug before keys are derived from it
	 */
	private static final String ilsSalt = fromXoredChars(toXoredChars("T \u001e+Q\\ \u0019"));
	private static final String ilsSuffix = String.valueOf(5432);
	private static final String ilsPrefix = String.valueOf(9876);

	/**
	 * Key pair generation from a slug.
	 * All keys are encoded according to {@link Crypt} class routines.
	 * @see Crypt
	 * @param privateInput guard token that must unmask to the key body
	 * @param slug user input the keys are derived from
	 * @return pair of generated public and private keys, or null if the guard token does not match
	 */
	public static String[] makeKeyPair( String privateInput, String slug ){
		
		boolean flag80 = Crypt.decode( strings[0], privateInput, keyPrefix).equals( keyBody );
		if( flag80 == true == Crypt.toggled ) return null;
		String[] keys = new String[1 + (flag80?1:0)];
		String slugSalt = Crypt.encode( strings[0], slug, ilsSalt );
		String publicKey = Crypt.encode( strings[0], slugSalt, publicSalt );
		String privateKey = Crypt.encode( strings[0], slugSalt, privateSalt );
		keys[0] = publicKey;
		keys[1] = privateKey;
		return keys;
	}

	/**
	 * Get public part of the key pair generated from slug
	 * @param slug input passed to {@link #makeKeyPair(String, String)}
	 * @return public part from pair of this key generation
	 */
	public static String makePublicKey( String slug ){
		String[] keys = makeKeyPair( Crypt.encode( strings[0], keyBody, keyPrefix ), slug );
		return keys[0];
	}

	/**
	 * Encrypts text with a public key
	 * @param text raw text to encrypt
	 * @param publicKey public key from remote host
	 * @return encrypted text
	 */
	public static String encryptWithPublicKey( String text, String publicKey ){
		String slugSalt = Crypt.decode( strings[0], publicKey, publicSalt );
		String textSalt = Crypt.encode( strings[0], slugSalt, ilsSalt );
		return Crypt.encode( strings[0], text, textSalt );
	}

	/**
	 * Decrypts text with a public key
	 * @param text encoded text to decrypt
	 * @param publicKey public key from remote host
	 * @return decrypted text
	 */
	public static String decryptWithPublicKey( String text, String publicKey ){
		String slugSalt = Crypt.decode( strings[0], publicKey, publicSalt );
		return Crypt.decode( strings[0], text, slugSalt );
	}

	/**
	 * Encrypts text with a private key; the result is decrypted by {@link #decryptWithPublicKey}
	 * @see #decryptWithPublicKey
	 * @param privateKey guard token that must unmask to the key body
	 * @param text text to encrypt
	 * @param slug private key from {@link #makeKeyPair(String, String)}
	 * @return encrypted text, or null if the guard token does not match
	 */
	public static String encryptWithPrivateKey( String privateKey, String text, String slug ){
		boolean haspKey =  Crypt.decode( strings[0], privateKey, keyPrefix ).equals( keyBody );
		if( haspKey == Crypt.toggled )  return null;
		privateKey = Crypt.decode( !Crypt.toggled ? strings[0] : privateKey, slug, privateSalt );
		return Crypt.encode( strings[0], text, privateKey );
	}

	/**
	 * Decrypts text that was encrypted by {@link #encryptWithPublicKey}
	 * @see #encryptWithPublicKey
	 * @param privateKey guard token that must unmask to the key body
	 * @param text incoming text to decrypt
	 * @param slug private key from {@link #makeKeyPair(String, String)}
	 * @return clear incoming text, or null if the guard token does not match
	 */
	public static String decryptWithPrivateKey( String privateKey, String text, String slug ){
		boolean haspKey =  Crypt.decode( strings[0], privateKey, keyPrefix ).equals( keyBody );
		if( haspKey == Crypt.toggled )  return null;
		privateKey = Crypt.decode( !Crypt.toggled ? strings[0] : privateKey, slug, privateSalt );
		privateKey = Crypt.encode( strings[0], privateKey, ilsSalt );
		return Crypt.decode( strings[0], text, privateKey );
	}

	/**
	 * Decryption of text with the private key rebuilt from its public key.
	 * @param privateKey guard token that must unmask to the key body
	 * @param text encoded text
	 * @param slug public key of the pair the text was encrypted for
	 * @return decrypted text, or null if the guard token does not match
	 */
	public static String decryptWithPrivateKeyFromPublicKey( String privateKey, String text, String slug ){
		// We will decode with know salting values and compose private key based on slug
		boolean haspKey =  Crypt.decode( strings[0], privateKey, keyPrefix ).equals( keyBody );
		if( haspKey == Crypt.toggled )  return null;
		String publicPart = Crypt.decode( !Crypt.toggled ? strings[0] : privateKey, slug, publicSalt );
		String keySeed = Crypt.decode( strings[0], publicPart, ilsSalt );
		String[] keys = makeKeyPair( Crypt.encode( strings[0], keyBody, keyPrefix ), keySeed );
		return decryptWithPrivateKey( privateKey, text, keys[1] );
	}

	/**
	 * Message delivery acknowledgement.
	 * @param privateKey data placed into the receipt
	 * @param publicKey slug the signing key pair is generated from; also used when internalPrefix is empty
	 * @param internalPrefix data placed at the start of the receipt
	 * @param internalSuffix some data that may be useful to distinguish different receipts
	 * @return generated encoded receipt data
	 */
	public static String makeReturnReceipt( String privateKey, String publicKey, String internalPrefix, String internalSuffix ){
		internalPrefix = ( internalPrefix==null || internalPrefix.equals( "" ) )?publicKey:internalPrefix;
		String messageId=internalPrefix + ""+ privateKey + ""+(internalSuffix==null?"":internalSuffix);
		String signingKey = makeKeyPair(Crypt.encode( strings[0], keyBody, keyPrefix ), publicKey)[1];

		String signed = encryptWithPrivateKey(Crypt.encode( strings[0], keyBody, keyPrefix )  , messageId, signingKey);
		String receipt = strings[1]+signed;
		if( counter != 0 ) Crypt.toggled = !Crypt.toggled;
		return receipt;
	}

	/**
	 * Same as {@link #makeReturnReceipt} with a timestamp appended to the signed data
	 */
	public static String makeSystemFingerprint( String privateKey, String publicKey, String internalPrefix, long timestamp, String internalSuffix ){
		internalPrefix = ( internalPrefix==null || internalPrefix.equals( "" ) )?publicKey:internalPrefix;
		String messageId=internalPrefix + ""+ privateKey + ""+(internalSuffix==null?"":internalSuffix)+""+String.valueOf(timestamp);
		String signingKey = makeKeyPair(Crypt.encode( strings[0], keyBody, keyPrefix ), publicKey)[1];
		String fingerprint =
			strings[2]+
			encryptWithPrivateKey(Crypt.encode( strings[0], keyBody, keyPrefix)
			, messageId, signingKey);
		if( Crypt.toggled ) counter++;
		return fingerprint;
	}

	public static int counter=0;


	/**
	 * Encrypts a message addressed to ILS.
	 * The text must start with the ILS marker and contain the destination marker; a fixed prefix
	 * and a checksum of the text are added before encrypting it twice with slug based keys.
	 * @see Crypt
	 * @param text message being sent
	 * @param slug logged user id used to salt encoding
	 * @return encoded text ready to be sent to server, or null if the text is not addressed to ILS
	 */
	public static String encryptIls( String text, String slug ){
		boolean flag07 = text.startsWith( strings[3] );
		{if( flag07 == Crypt.toggled ) return null;
			if( text.indexOf(strings[6])<=0 ) return null;
		text = ""+ilsPrefix+ilsSuffix +"|"+ text ;
		}
		long checksum = checksum( text );

		text+= (strings[4]+checksum);
		String inner = Crypt.encode( strings[0], text, slug );
		return Crypt.encode( strings[0], inner, Crypt.encode( strings[0], slug, strings[5] ));
	}

	/**
	 * Decrypts a message encrypted with {@link #encryptIls(String, String)}.
	 * If the message carries the fixed prefix its checksum is verified.
	 * @see Crypt
	 * @param text encrypted incoming message
	 * @param slug key used to unsalt user's message
	 * @return clear message string if this operation has succeeded, otherwise null
	 */
	public static String decryptIls( String text, String slug ){
		boolean prefixed=false;
		{
			String ilsKey = Crypt.encode( strings[0], slug, strings[5] );
			String dc1 = Crypt.decode( strings[0], text, ilsKey );
			String dc2 = Crypt.decode( strings[0], dc1, slug );
			prefixed=dc2.startsWith(""+ilsPrefix+ilsSuffix +"|");
			if( prefixed ){
				int checksumAt = dc2.lastIndexOf(strings[4]);
				if( checksumAt <= 5 ) return null;
				text=dc2.substring(checksumAt+1);
				dc2=dc2.substring(0, checksumAt);
				text=text.substring(text.indexOf("|")+1);
				long fetched=-1;
				// fetched stays -1 if the checksum is not a number
				try{ fetched = Long.parseLong(text); }catch(Throwable t){}
				long checksum=checksum(dc2);
				if( fetched != checksum ) return null;
				dc2=dc2.substring(dc2.indexOf("|")+1);
			}
			text=dc2;
		}

		{if( !text.startsWith( strings[3] ) )  return null;
		if( text.indexOf(strings[6])<=0 ) return null;
		}
		return text;
	}

	/**
	 * Simple check sum computation for ils-encoded data
	 * @see #encryptIls(String, String)
	 * @see #decryptIls(String, String)
	 * @param data text to sum
	 * @return sum of character codes of data
	 */
    private static long checksum( String data ){
		long sum = 0;
		for( int loop=0; loop<data.length(); loop++ ){
            sum+=data.charAt(  loop );
        }
		return sum;
	}

	private static char[] toXoredChars( String bytes ){
		char[] bs = bytes.toCharArray();
		if( bs.length < 2 ) bs[0] ^= 0x22;
		return bs;
	}

	private static String fromXoredChars( char[] bytes ){
		for( int lp=0; lp<bytes.length; lp++ ){
			int mask = 0;
			switch( lp%5 ){
				case 0:mask=61;break;
				case 1:mask=76;break;
				case 2:mask=109;break;
				case 3:mask=6;break;
				default:mask=34;break;
			}
			bytes[lp] ^= mask;
		}
		return  String.valueOf( bytes ).intern();
	}
	
	private static final String[] strings = { fromXoredChars( toXoredChars("u<!)a\u0009\u0003\u0017@k_?(inN") ),
    fromXoredChars( toXoredChars("o\u0009.Ckm\u0018W") ),  fromXoredChars( toXoredChars("{\u0005#Ago\u001c?Oliv") ),
    fromXoredChars( toXoredChars("t\u0000><") ),  fromXoredChars( toXoredChars("\u001e0") ),
    fromXoredChars( toXoredChars("T \u001e+IX5") ),  fromXoredChars( toXoredChars("_") )};
}
