/*
 * Checks that Crypt.encode and Crypt.decode give null when handed this first argument.
 */
package com.vs.ils.crypt;

import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

class CryptTest {
	@Test
	void foreignGuardDataIsRefused() {
		assertNull(Crypt.encode("bm90IHRoZSBndWFyZA==", "text", "salt"));
		assertNull(Crypt.decode("bm90IHRoZSBndWFyZA==", "dGV4dA==", "salt"));
	}
}
