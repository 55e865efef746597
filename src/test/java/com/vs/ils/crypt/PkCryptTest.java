/*
 * Tests that public keys are derived from the slug and are repeatable. They check that a wrong
 * licence key yields null, and that receipts and fingerprints have a fixed label and a fixed order
 * of signed fields. They also check that ILS messages round-trip and that changed or malformed
 * ones are refused.
 */
package com.vs.ils.crypt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class PkCryptTest {
	/**
	 * A licence key the library must reject.
	 */
	private static final String WRONG_KEY = "d3Jvbmcga2V5";

	@Test
	void publicKeyFollowsTheSlug() {
		assertNotNull(PkCrypt.makePublicKey("reader-1"));
		assertEquals(PkCrypt.makePublicKey("reader-1"), PkCrypt.makePublicKey("reader-1"));
		assertNotEquals(PkCrypt.makePublicKey("reader-1"), PkCrypt.makePublicKey("reader-2"));
	}

	@Test
	void wrongLicenceKeyIsRefused() {
		String publicKey = PkCrypt.makePublicKey("reader-1");
		assertNull(PkCrypt.makeKeyPair(WRONG_KEY, "reader-1"));
		assertNull(PkCrypt.encryptWithPrivateKey(WRONG_KEY, "text", publicKey));
		assertNull(PkCrypt.decryptWithPrivateKey(WRONG_KEY, PkCrypt.encryptWithPublicKey("text", publicKey), publicKey));
		assertNull(PkCrypt.decryptWithPrivateKeyFromPublicKey(WRONG_KEY, PkCrypt.encryptWithPublicKey("text", publicKey), publicKey));
	}

	@Test
	void receiptAndFingerprintOpenWithThePublicKey() {
		String publicKey = PkCrypt.makePublicKey("reader-1");
		String receipt = PkCrypt.makeReturnReceipt("data", "reader-1", "prefix", "suffix");
		assertTrue(receipt.startsWith("RECEIPT:"));
		// The 8 characters of "RECEIPT:" are skipped, and the body opens to prefix, data, then
		// suffix.
		assertEquals("prefixdatasuffix", PkCrypt.decryptWithPublicKey(receipt.substring(8), publicKey));
		receipt = PkCrypt.makeReturnReceipt("data", "reader-1", null, null);
		// With a null prefix the slug takes its place, and a null suffix adds nothing.
		assertEquals("reader-1data", PkCrypt.decryptWithPublicKey(receipt.substring(8), publicKey));
		String fingerprint = PkCrypt.makeSystemFingerprint("data", "reader-1", "", 42L, "suffix");
		assertTrue(fingerprint.startsWith("FINGERPRINT:"));
		// Skips the 12 characters of "FINGERPRINT:". The empty prefix is replaced by the slug like
		// a null one, and the time 42 comes after the suffix.
		assertEquals("reader-1datasuffix42", PkCrypt.decryptWithPublicKey(fingerprint.substring(12), publicKey));
	}

	@Test
	void ilsMessagesComeBackWhole() {
		// The second message holds '|' and '#' as well, so these characters must survive the round
		// trip.
		for (String message : new String[] {"ILS:renew 42@desk", "ILS:a|b#|c 7@hold|shelf"}) {
			assertEquals(message, PkCrypt.decryptIls(PkCrypt.encryptIls(message, "reader-1"), "reader-1"));
		}
	}

	@Test
	void ilsMessagesAreRefusedWhenWrong() {
		String sent = PkCrypt.encryptIls("ILS:renew 42@desk", "reader-1");
		assertNull(PkCrypt.decryptIls(sent, "reader-2"));
		int at = sent.length() / 2;
		// Swaps the middle character for 'A', or for 'B' when it already is 'A', so the text
		// always changes.
		String changed = sent.substring(0, at) + (sent.charAt(at) == 'A' ? 'B' : 'A') + sent.substring(at + 1);
		assertNull(PkCrypt.decryptIls(changed, "reader-1"));
		// A message without the "ILS:" label, or without an '@' part, is refused before
		// encryption.
		assertNull(PkCrypt.encryptIls("renew 42@desk", "reader-1"));
		assertNull(PkCrypt.encryptIls("ILS:renew 42", "reader-1"));
	}
}
