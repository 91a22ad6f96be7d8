/*
 * Checks three helpers. AESEncryptor must round-trip text keyed by the package name and give null
 * for a wrong key, one changed character, or input that is not Base64. MccMnc maps mobile country
 * and network codes to names and gives "unknown" for codes outside its tables. Helpers turns byte
 * and pixel counts into short labels.
 */
package com.drarador.android.androdevices.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.drarador.android.androdevices.ads.utils.Helpers;
import com.lorsaza.gphone.aTruffleHog.util.AESEncryptor;
import com.lorsaza.gphone.aTruffleHog.util.MccMnc;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules under the jobs: the saved device file's cipher, the code tables and the size labels. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	@Test
	public void savedFileCipherRoundTripsAndRefusesWrongKeyOrDamage() {
		String clear = "{\"ap_ink_version\":73728,\"st_mid\":\"maker-x100\"}";
		String sealed = AESEncryptor.Encrypt(clear, "com.drarador.android.androdevices.ads");
		assertNotEquals(clear, sealed);
		assertEquals(clear, AESEncryptor.Decrypt(sealed, "com.drarador.android.androdevices.ads"));
		// A wrong key yields null rather than garbled text.
		assertNull(AESEncryptor.Decrypt(sealed, "another.package"));
		char[] damaged = sealed.toCharArray();
		// Swapping the middle character between 'A' and 'B' always changes it, so the damaged text
		// differs from sealed in exactly one place and Decrypt must reject it.
		damaged[damaged.length / 2] = damaged[damaged.length / 2] == 'A' ? 'B' : 'A';
		assertNull(AESEncryptor.Decrypt(new String(damaged), "com.drarador.android.androdevices.ads"));
		assertNull(AESEncryptor.Decrypt("not base64 at all!", "com.drarador.android.androdevices.ads"));
	}

	@Test
	public void unknownMobileCodesGiveAWord() {
		Context ctx = RuntimeEnvironment.getApplication();
		assertEquals("United Kingdom", MccMnc.GetCountryName(ctx, 234));
		assertEquals("EE", MccMnc.GetNetworkName(ctx, 234, 30));
		assertEquals("unknown", MccMnc.GetCountryName(ctx, 0));
		assertEquals("unknown", MccMnc.GetNetworkName(ctx, 234, 99));
	}

	@Test
	public void sizesInBytesAndPixels() {
		// Mode 0 counts bytes in steps of 1024, so 1536/1024 gives 1.5 KB and 2·1024³ gives
		// exactly 2 GB, shown without decimals.
		assertEquals("512 B", Helpers.humanReadableSize(512, 0));
		assertEquals("1.5 KB", Helpers.humanReadableSize(1536, 0));
		assertEquals("2 GB", Helpers.humanReadableSize(2L * 1024 * 1024 * 1024, 0));
		// Mode 1 counts pixels in steps of 1000, so 5038848/1000000 rounds to 5.04 MP.
		assertEquals("5.04 MP", Helpers.humanReadableSize(5038848, 1));
		assertEquals("999 B", Helpers.humanReadableByteCount(999, true));
		// With false the units are 1024-based and shown as KiB: 1536/1024 = 1.5. With true, 999
		// stays below the first step and remains in bytes.
		assertEquals("1.5 KiB", Helpers.humanReadableByteCount(1536, false));
	}
}
