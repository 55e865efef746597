/*
 * Tests Signature.makeLibDigest on real files written to a temporary directory. They cover the
 * three-element result and how the boolean flag switches the key between encrypted and plain. They
 * also cover the error text for a missing file or a directory, and lookup of a library through the
 * java.class.path property.
 */
package com.vs.ils.crypt;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SignatureTest {
	@TempDir
	Path dir;

	/**
	 * Writes the content to a file of that name in the temporary directory and returns its path.
	 * Reusing a name overwrites the file.
	 */
	private String library(String name, String content) throws Exception {
		return Files.writeString(dir.resolve(name), content).toString();
	}

	@Test
	void digestOfAnExistingFile() throws Exception {
		String publicKey = PkCrypt.makePublicKey("reader-1");
		// With the flag true the result holds the digest, the digest encrypted with the slug's
		// public key, and the key encrypted the same way.
		String[] digest = Signature.makeLibDigest(library("one.jar", "abc"), "k1", "reader-1", true);
		assertEquals(3, digest.length);
		assertEquals(PkCrypt.encryptWithPublicKey(digest[0], publicKey), digest[1]);
		assertEquals(PkCrypt.encryptWithPublicKey("k1", publicKey), digest[2]);
		// Content that differs in one byte gives a different digest.
		assertNotEquals(digest[0], Signature.makeLibDigest(library("two.jar", "abd"), "k1", "reader-1", true)[0]);

		// With the flag false the key is passed in encrypted and comes back plain in element 2.
		// The digest is unaffected.
		String[] hidden = Signature.makeLibDigest(library("one.jar", "abc"), PkCrypt.encryptWithPublicKey("k1", publicKey), "reader-1", false);
		assertEquals(digest[0], hidden[0]);
		assertEquals("k1", hidden[2]);
	}

	@Test
	void missingOrUnreadableLibraryGivesAMessage() {
		// When the file can't be found, element 0 holds a message naming the path and the other
		// two are null.
		String[] digest = Signature.makeLibDigest("no-such-library.jar", "k1", "reader-1", true);
		assertTrue(digest[0].contains("no-such-library.jar"));
		assertArrayEquals(new String[] {null, null}, new String[] {digest[1], digest[2]});

		// A directory path fails to open, and the exception name is reported in element 0.
		digest = Signature.makeLibDigest(dir.toString(), "k1", "reader-1", true);
		assertTrue(digest[0].contains("java.io.FileNotFoundException"));
		assertArrayEquals(new String[] {null, null}, new String[] {digest[1], digest[2]});
	}

	@Test
	void libraryIsFoundThroughTheClassPath() throws Exception {
		String path = library("lookup-lib.jar", "abc");
		String expected = Signature.makeLibDigest(path, "k1", "reader-1", true)[0];
		// The class path is a JVM-wide property, so it is restored in finally for later tests.
		String saved = System.getProperty("java.class.path");
		try {
			System.setProperty("java.class.path", dir.toString());
			// A bare name without ".jar" resolves to the same file when its directory is on the
			// class path.
			assertEquals(expected, Signature.makeLibDigest("lookup-lib", "k1", "reader-1", true)[0]);
			System.setProperty("java.class.path", path);
			// It also resolves when the class path entry is the jar file itself.
			assertEquals(expected, Signature.makeLibDigest("lookup-lib.jar", "k1", "reader-1", true)[0]);
		} finally {
			System.setProperty("java.class.path", saved);
		}
	}
}
