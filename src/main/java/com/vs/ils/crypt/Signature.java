package com.vs.ils.crypt;

import java.io.File;
import java.io.FileInputStream;
import java.net.URL;
import java.util.Date;
import java.util.zip.CRC32;

public class Signature
{
	static private final char [] xorChars(final String str)
	{
		final char [] buff = str.toCharArray();
		
		// Only a single-character string gets its character masked here
		if (buff.length < 2)
		{
			buff[0] ^= 0x79;
		}
		
		return buff;
	}
	
	static private final String xorString(final char [] buff)
	{
		for (int i = 0; i < buff.length; i ++)
		{
			int b;
				
			switch (i % 5)
			{
			case 0:  b = 0x55; break;
			case 1:  b = 0x36; break;
			case 2:  b = 0x13; break;
			case 3:  b = 0x2C; break;
			default: b = 0x79;
			}
				
			buff[i] ^= b;
		}
			
		return new String(buff).intern();
	}
	
	// ---------------------------------------------------------------------------------

	static private final String [] strings =
	{
		xorString(xorChars("\u001dF_\u0003:ayij07EVC5&")),
		
		xorString(xorChars("o\u0016")),		
		
		xorString(xorChars("uWg\u000c")),
		
		xorString(xorChars("\u0006c^\u0004")),		

		xorString(xorChars("\u0019_q^\u0018'O3B\u0016!\u0016uC\u000c;R)\u000c")),				
		
		xorString(xorChars("\u0019_q^\u0018'O3B\u0016!\u0016aI\u00181\u000c3")),
		
		xorString(xorChars("\u0005")),
		
		xorString(xorChars("uWg\u000c"))
	};

	// ---------------------------------------------------------------------------------		

	static private String secretA = xorString(xorChars("9_pI\u00176S>\\\u000b0PzT"));		
	static private String secretB = xorString(xorChars("9_pI\u00176S>N\u00161O"));	
	
	// -================================================================================-
	
	static public String [] makeLibDigest(String libName, String libKey, final String keyPairSpec, final boolean keyInClear)
	{		
		final String[] result3 = new String[3];
		
		result3[0] = null;
		result3[1] = null;
		result3[2] = null;
		
		// keys[0] is used for encryption, keys[1] for decryption
		final String[] keys = PkCrypt.makeKeyPair(Crypt.encode(strings[0], secretB, secretA), keyPairSpec);
		
		String message = null;

		File file = new File(libName);
		String fullName = libName;
		
		if (file.exists())
		{
			// Keep only what follows the last '/', or else the last '\\', in the library name
			int index = libName.lastIndexOf("/");
			
			if (index < 0)
			{
				index = libName.lastIndexOf("\\");
			}
			
			if (index >= 0)
			{
				libName = libName.substring(index + 1);
			}
		}
		else
		{
			URL url = ClassLoader.getSystemResource(libName);
			
			if (url == null)
			{
				fullName = ClassPathLookup.getSystemResource(libName);
				
				if (fullName == null)
				{
					result3[0] = 	// Message is returned with the field "0" of the returned array of strings.
					strings[4] +
					libName +
					strings[2] +
					new Date().getTime();
					
					return result3;
				}
			}
			else
			{
				fullName = url.getFile();				
			}
		}

		byte [] buff;
		
		FileInputStream fino = null;
		
		try
		{
			int lng = (int)(new File(fullName).length());
			
			buff = new byte[lng];
			
			fino = new FileInputStream(fullName);
			
			int rd = fino.read(buff);
			
			if (rd < 0)
			{
				rd = buff.length;
			}
			
			long ck = 0;
			
			for (int i = 0; i < rd; i ++)
			{
				ck += buff[i];
			}
			
			message = 
				strings[3] +
				Long.toHexString(ck) +
				strings[6];
		}
		catch (Throwable t)
		{
			result3[0] = 	// Message is returned with the field "0" of the returned array of strings.
			strings[5] +
			t.getClass().getName() +				
			strings[1] +
			t.getMessage() +
			strings[7] +
			new Date().getTime();
			
			return result3;
		}
		finally
		{
			if (fino != null)
			{
				try { fino.close(); } catch (Throwable t1) {}
			}
		}
		
		buff = message.getBytes();

		CRC32 crc = new CRC32();
		
		crc.update(buff);
		
		String digest = crc.getValue() + "";
		
		digest += message;
		
		Crypt.encode(
				strings[0],
				digest, 	// text to encode
				libName 	// salt
				);
		
		// A key that is not in clear arrives encrypted and is decrypted first
		if (!keyInClear)
		{
			libKey = PkCrypt.decryptWithPrivateKey(Crypt.encode(strings[0], secretB, secretA), libKey, keys[1]);
		}
		
		result3[0] = Crypt.encode(
				strings[0],
				digest, 	// text to encode
				libKey 	// salt
				);
		result3[1] = PkCrypt.encryptWithPublicKey(result3[0], keys[0]);
		result3[2] = keyInClear ? PkCrypt.encryptWithPublicKey(libKey, keys[0]) : libKey;
		return result3;		
	}
}
