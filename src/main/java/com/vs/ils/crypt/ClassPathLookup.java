package com.vs.ils.crypt;

import java.io.File;
import java.io.IOException;

class ClassPathLookup
{
	static private final String[] strings =
	{
		new String(xorChars(":zFsU/vZw\u0009=gEd".toCharArray())).intern(),
		
		new String(xorChars("ryKd".toCharArray())).intern(),
		
		new String(xorChars("6r\\wU?\u007fKe\u0008rcKb\u0013".toCharArray())).intern(),

		new String(xorChars(",r^~U/vZw\u0009=gEd".toCharArray())).intern()
	};
	
	static private final char [] xorChars(final char [] buff)
	{
		for (int i = 0; i < buff.length; i ++)
		{
			char b;
			
			switch (i % 5)
			{
			case 0:  b = 0x5C; break;
			case 1:  b = 0x13; break;
			case 2:  b = 0x2A; break;
			case 3:  b = 0x16; break;
			default: b = 0x7B;
			}
			
			buff[i] ^= b;
		}
		
		return buff;
	}
	
	// ---------------------------------------------------------------------------------
	
	static public final String[] getClasspathEnvvar()
	{
		String envClassPath 	= System.getProperty(strings[2]);
		String envPathSeparator = System.getProperty(strings[3]);

		if (envClassPath == null)
		{
			return null;
		}
		
		envClassPath = envClassPath.trim();

		if (envClassPath.equals(""))
		{
			return null;
		}
		
		if (envPathSeparator == null)
		{
			return null;
		}
		
		envPathSeparator = envPathSeparator.trim();

		if (envPathSeparator.equals(""))
		{
			return null;
		}
		
		return envClassPath.split(envPathSeparator);
	}
	
	public static String getSystemResource(final String fileFullPath)
	{
		// Each entry of the class path is tried in turn. A directory entry is tested for
		// the file inside it; any other entry is accepted when its canonical path holds
		// fileFullPath right after a '/' or '\\'.
		
		final String[] entries = ClassPathLookup.getClasspathEnvvar();
		
		if (entries == null)
		{
			return null;
		}
		
		for (int i = 0; i < entries.length; i ++)
		{
			File f1 = new File(entries[i]);
		
			String str1;
			
			try
			{
				if (f1.isDirectory())
				{
					String str = f1.getCanonicalPath();
		
					str1 = str + System.getProperty(strings[0]) + fileFullPath;
					
					int index = str1.lastIndexOf(strings[1]);

					if (index < 0)
					{
						str1 += strings[1];
					}
					
					File f11 = new File(str1);
					
					if (f11.exists())
					{
						return str1;
					}
					
					continue;
				}

				String fileName2 = f1.getCanonicalPath();
			
				int indexOfThatDirectory = fileName2.lastIndexOf(fileFullPath);
				
				if (indexOfThatDirectory > 0)
				{
					if (fileName2.charAt(indexOfThatDirectory -1) == '/')
					{
						return fileName2;
					}
					
					if (fileName2.charAt(indexOfThatDirectory -1) == '\\')
					{
						return fileName2;
					}
				}
			}
			catch (IOException e)
			{
			}
		}		
				
		return null;		
	}
}
