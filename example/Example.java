/*
 * Runs each library entry point once on the command-line arguments and prints the results. It
 * derives a public key from the slug, then builds a receipt and a fingerprint for the message and
 * opens each again with that key. It also round-trips the message through the ILS cipher and
 * prints the digest of the library file.
 */
import com.vs.ils.crypt.PkCrypt;
import com.vs.ils.crypt.Signature;
import java.util.Arrays;

/** Calls the library on its arguments: slug, ILS message, library file. */
public class Example {
	public static void main(String[] args) {
		String slug = args[0];
		String publicKey = PkCrypt.makePublicKey(slug);
		System.out.println("public key:  " + publicKey);
		// Null prefix and suffix mean the opened receipt reads the slug followed by the message.
		String receipt = PkCrypt.makeReturnReceipt(args[1], slug, null, null);
		System.out.println("receipt:     " + receipt + " -> " + open(receipt, publicKey));
		// The current time goes last into the signed text, so the fingerprint differs on every
		// run.
		String fingerprint = PkCrypt.makeSystemFingerprint(args[1], slug, null, System.currentTimeMillis(), null);
		System.out.println("fingerprint: " + fingerprint + " -> " + open(fingerprint, publicKey));
		String ils = PkCrypt.encryptIls(args[1], slug);
		System.out.println("encryptIls:  " + ils);
		// encryptIls gives null for a message it refuses, and that null is printed instead of
		// being decrypted.
		System.out.println("decryptIls:  " + (ils == null ? null : PkCrypt.decryptIls(ils, slug)));
		System.out.println("lib digest:  " + Arrays.toString(Signature.makeLibDigest(args[2], slug, slug, true)));
	}

	/** The body follows the prefix, which ends at the first ':' */
	static String open(String signed, String publicKey) {
		// With no ':' present, indexOf gives -1, so the whole string is opened.
		return PkCrypt.decryptWithPublicKey(signed.substring(signed.indexOf(':') + 1), publicKey);
	}
}
