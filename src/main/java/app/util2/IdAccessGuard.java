/*
 * Decides whether a package passes two checks: its signing certificates must match an entry in a
 * built-in signature list, and its name must appear in the AppConfig allow-install list.
 * verifyPackageSignature reads the package's signatures through AppUtils and converts each into a
 * string, first with Signature.toCharsString and then with ByteHex.toHex. It hands each form to
 * matchSignatures, which compares the sorted array against every PackageSignature entry.
 * trustedSignatures is filled once by the static initializer and is read under its own lock. A
 * failed signature check short-circuits, so the allow list is consulted only for packages whose
 * signatures matched.
 */
package app.util2;

import android.content.Context;
import android.content.pm.Signature;
import android.text.TextUtils;
import android.util.Log;

import app.config2.AppConfig;
import cn.dradaria.lorlavio.utils.AppUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * Decides whether a package may be trusted: it must be signed with a trusted certificate and its
 * name must be in the configured allow list.
 */
public class IdAccessGuard {
	/**
	 * Each entry holds an optional package name and the signature strings allowed for it. Entries
	 * are only added in the static block below.
	 */
	private static final ArrayList<PackageSignature> trustedSignatures = new ArrayList<PackageSignature>();
	static {
		// These entries are built with a null package name, so under signature-only matching they
		// apply to any package and are judged by their signature string alone.
		trustedSignatures.add(new PackageSignature(null, "3082048130820369a00302010202090085bdc271e316566a300d06092a864886f70d0101050500308187310b300906035504061302434e31123010060355040813094775616e67446f6e673111300f060355040713085368656e7a68656e310e300c060355040a13056e75626961310e300c060355040b13056e75626961310e300c060355040313056e756269613121301f06092a864886f70d01090116126e75626961406e756269612e636f6d2e636e301e170d3132313230353031323334365a170d3430303432323031323334365a308187310b300906035504061302434e31123010060355040813094775616e67446f6e673111300f060355040713085368656e7a68656e310e300c060355040a13056e75626961310e300c060355040b13056e75626961310e300c060355040313056e756269613121301f06092a864886f70d01090116126e75626961406e756269612e636f6d2e636e30820120300d06092a864886f70d01010105000382010d00308201080282010100da217af907c7d90482827db6f3cddf6351c253680d602d7e8ff811349a5610e8b080d29c9269da29b60f6a811c98970806acf90df1bc12ad3afc450b2ac6b42f36dc9c33e79651716cd92a5711afc3ef7d2ed697b5448ad60c31768e223b1e3dbc91e47f026fdf3a8c8c87a4324fa452710aacf945eb57bbc29623c72637db01fd6348542cf1fff669912c34a138cee70cdf69e0e2a5a919a81d2f0e0693a25f2e8b504f30cb3541974f8238464599c3c1fb949c6cd9bbd7aa91686536b36e5e14a6f9020bb4d2ea3c76ebf484f0daacd9fc728c994399b7a5fbeb37da45cbabb8e89ce923db375c36470f9d2e29dd4cd2f327b2579ce5b2f03de4cc331c96c5020103a381ef3081ec301d0603551d0e04160414904f1b042df50f038a1da243d0d351a9ff90ed853081bc0603551d230481b43081b18014904f1b042df50f038a1da243d0d351a9ff90ed85a1818da4818a308187310b300906035504061302434e31123010060355040813094775616e67446f6e673111300f060355040713085368656e7a68656e310e300c060355040a13056e75626961310e300c060355040b13056e75626961310e300c060355040313056e756269613121301f06092a864886f70d01090116126e75626961406e756269612e636f6d2e636e82090085bdc271e316566a300c0603551d13040530030101ff300d06092a864886f70d010105050003820101005e2ac9dd69d9328f4fa81a36b629323cc01885b22f78ee35a9c0b22023d357ddc3abc60b0d30f5260f974e078bf94e8f10ef5e5ae2ab33c56998fc6a061ccd5ff20708dd2dbb8e5fcb835ec289b2d55f3801b802db370198ae05d43dc992468c5a0df5a657879a4bdeab8936c0cd6d884c0fa4cd80e712535bc1ffd84525c82b5778bd7e02657ac55d057970f98a37bc9aec7e4584fd40514250e97414fda39a1c72af0ad932f491c5d1e8cc4ae688998757253f0679844e035dc32f75bfb71551536e497c4c3c92d63d177df94f3523c34243afa00d4e1a7c3d08596a343c54fec352f77355c6181d4bf80c5c305d6fc7539fd9285b4a076a87b116ccd513bd"));
		trustedSignatures.add(new PackageSignature(null, "3082034a30820232a00302010202044f094d78300d06092a864886f70d01010505003067310b300906035504061302434e3110300e060355040813074a69616e6773753110300e060355040713074e616e6a696e67310e300c060355040a13055a54454d54310e300c060355040b13055a54454d54311430120603550403130b4475616e62696e20536869301e170d3132303130383038303230305a170d3339303532363038303230305a3067310b300906035504061302434e3110300e060355040813074a69616e6773753110300e060355040713074e616e6a696e67310e300c060355040a13055a54454d54310e300c060355040b13055a54454d54311430120603550403130b4475616e62696e2053686930820122300d06092a864886f70d01010105000382010f003082010a0282010100da2ed32006390b778bb642f3ede6b7ab09bdf26d307e32f5abff2ba5f5717d215ce22659b4f428954d80a14af3ce1729f298c61fa1015f20937735be81e62d65aaf0357f7129c35cc0bc4936634a108e5b36a2c391842032a3e726c358187f518dffdbff3c1b6fc3f046797ce8fe52c2a9049607e2868e01f2696f5f076a264a9374ac23bf9fc6fed2dee3daed19ee3b4fdb6ddf9438cf1a8652c489e63d7ffa4f62f4aac4b483314a2109d047595c8dcbf0557064162069b776b25286ee2a433e7a75f126263fea97de560d92b67f3a38f11366a5c8ccd349e3fb6465d9f32a8b22c28e938443ab580f2d4a1dc35d7a718237a81bcee6f3117203b6c6c473ab0203010001300d06092a864886f70d01010505000382010100092b8d98431058bed04ce4f961d8e58bc4a201193c9273669417a7d7be32d798f2c59649fe780f1f56a1db82a5f32f25c37d4705871d957cfd51bbb631558a14c7e023d0e5cce4b284d511e1a9ca7a5016e210e3c1a3bc23c0d70fe9abc0436bacaa10301cb19f80638717eb87296e9e50df33d2a959dabab16eb7663bea47d5ea02f21d18f87b527f4f0e1b5cde508da5ab5d40bc3f440a0ba1d1b8393e7c7346dbcde592ba25999f785bed6a4b9f7e0750bb076360d21ffc8c1aa59f60153bb622fff69ca0e40686841e9e395c4efd1d4b06e4a91499e076fb8bfefb06d1e15a6f24826da6e08859400aa74fcffc1ae92816a1240a087f63e2979a153b3d9d"));
		trustedSignatures.add(new PackageSignature(null, "308204753082035da003020102020900a77413bfaadb45f6300d06092a864886f70d0101050500308183310b300906035504061302434e310f300d060355040813065368616e5869310d300b060355040713045869416e310c300a060355040a13035a54453110300e060355040b130748616e6473657431123010060355040313095a54455461626c65743120301e06092a864886f70d01090116116d6f62696c65407a74652e636f6d2e636e301e170d3131313031313139333631325a170d3339303232363139333631325a308183310b300906035504061302434e310f300d060355040813065368616e5869310d300b060355040713045869416e310c300a060355040a13035a54453110300e060355040b130748616e6473657431123010060355040313095a54455461626c65743120301e06092a864886f70d01090116116d6f62696c65407a74652e636f6d2e636e30820120300d06092a864886f70d01010105000382010d00308201080282010100d0737c6155b843885a176fba62c35f92d5c2b5fb4963d437d7f4b9ac46b2f7b958f5ff6503f6e836f8bdc24a9d6cb1f944a5868117a0863788f68a491b5f483c23cf2f2237f151b9417f1cb07c0fd1e39d1acd101f306f7ef816c59261192757d52c90cc83f8928e63e38c85c95311115262a73300bf6d1767848ecde36df9cc2eff0017c9bf63bc626bdaad9f13c7398796369c4cbccf1d561da799ea46927f4df3859cbf04c781bdea8a2c53ab5852f498cda4605fa20de768aa77bad20522707b94f0924bfec298bfc6963d8acd11eef362eae08d794fcc97212cd97cf34402e83d9f2aab83c1a882b23628a72b760c9efe7236ca2d2d999a85c5bc5af601020103a381eb3081e8301d0603551d0e0416041421087c6baffb2ef93cfe04803d71d175d66dee7d3081b80603551d230481b03081ad801421087c6baffb2ef93cfe04803d71d175d66dee7da18189a48186308183310b300906035504061302434e310f300d060355040813065368616e5869310d300b060355040713045869416e310c300a060355040a13035a54453110300e060355040b130748616e6473657431123010060355040313095a54455461626c65743120301e06092a864886f70d01090116116d6f62696c65407a74652e636f6d2e636e820900a77413bfaadb45f6300c0603551d13040530030101ff300d06092a864886f70d01010505000382010100534fbe5d447f960bf93956373d9e8c1ff33a1b6840c9d8536544ed0d6e44760525fe1606be5947d019758fd279d085cf706942694c796b79f2ada91a1ab11711690041626e07fbe6450c0a45ab1f657d631991023dcf9894a5b93262b3d1af4829ee8f3530433f54e38666bf450609ae708a17f86dfbc168d1eac3b8a7e69d148dbc3f45df2d5081e82d54e9a35484ecf7c5f4df80f00b4f45793dff14571f89b1ddad88d5025454e767eb80775a6e93c93141ce2da93065fb1d61b3565ba37cd67ca803e748537d65abe7638880c026c151d9bdab4824aa5be35eac21c2c406b2d0aac1adce941d3aeef13d1fb4f284cf4ad8ac4454f063b6a63fc84f3635fb"));
	}

	/**
	 * A signature match is tried first. Only if it succeeds is the package name looked up in the
	 * configured allow list, so a listed name signed with another certificate is refused.
	 */
	public static boolean isTrustedPackage(Context context, String packageName) {
	    boolean isValidSign = verifyPackageSignature(context, packageName);
		if (isValidSign) {
		    return isInConfigList(packageName);
		} else {
		    return false;
		}
	}
	
	/**
	 * Returns the index of the first entry that accepts the package, or -1 when none does. With
	 * onlySigMatch false, an entry must name the package exactly (or both names must be empty) and
	 * its signature array must equal the package's sorted array. With onlySigMatch true, an entry
	 * with an empty name matches any package, and a non-empty name is used as a regular
	 * expression. A signature subset is also accepted in that mode.
	 */
	private static int matchSignatures(String packageName, String[] pkgSignStr, boolean onlySigMatch) {
		int signSize = trustedSignatures.size();
		AppLogger.debugFormatted("IdAccessGuard", "pkgSig.Size=" + signSize + ", pkg=" + packageName);
		for (int i = 0; i < signSize; i++) {
			PackageSignature pSigns = trustedSignatures.get(i);
			if (pSigns == null) {
				continue;
			}
			String allowPkg = pSigns.packageName;
			boolean isMatch = false;
			String[] allowedSign = pSigns.signatures;
			// An empty or null entry name acts as a wildcard only when onlySigMatch is true;
			// otherwise names must be equal, or both empty.
			if ((TextUtils.isEmpty(allowPkg) && TextUtils.isEmpty(packageName))
					|| TextUtils.equals(allowPkg, packageName)
					|| (onlySigMatch && ((TextUtils.isEmpty(allowPkg)
									|| packageName != null && Pattern.matches(allowPkg, packageName))))) {
				isMatch = true;
			}
			if (isMatch) {
				// Sorting the caller's array in place makes the comparison order-independent,
				// because the entry's own signatures were sorted the same way in its constructor.
				// As a side effect, the caller sees its array reordered.
				normalizeSignatures(pkgSignStr);
				if ((allowedSign == null || allowedSign.length == 0)
						&& (pkgSignStr == null || pkgSignStr.length == 0)) {
					return i;
				}
				// Exact match: same length and the same strings in sorted order. For example, a
				// package with one signature equal to an entry's single string returns that
				// entry's index here.
				if (Arrays.equals(allowedSign, pkgSignStr)) {
					return i;
				}

				// Without signature-only matching, a partial overlap is not enough, so the next
				// entry is tried.
				if (!onlySigMatch) {
					continue;
				}
				
				boolean imeisMatch = true;
				
				if (allowedSign != null && allowedSign.length > 0) {
					
					// an entry whose signatures are all empty accepts any signature
					for (String imeis : allowedSign) {
						if (!TextUtils.isEmpty(imeis)) {
							imeisMatch = false;
							break;
						}
					}
					if (imeisMatch) {
						return i;
					}
					
					// Each signature of the package must appear in the entry's list. For example,
					// a package signed only with A matches an entry listing A and B, while one
					// signed with A and C does not.
					if (pkgSignStr != null && pkgSignStr.length > 0) {
						
						imeisMatch = true;
						for (String imeisSig : pkgSignStr) {
							if (!containsSignature(imeisSig, allowedSign)) {
								imeisMatch = false;
								break;
							}
						}
						if (imeisMatch) {
							return i;
						}
					}
				} else {
					// An entry with no signatures at all accepts any package whose name matched.
					return i;
				}
			}
		}
		return -1;
	}
	
	/**
	 * TextUtils.equals treats two nulls as equal, so a null sign matches a null slot. A null
	 * signatures array contains nothing.
	 */
	private static boolean containsSignature(String sign, String[] signatures) {
		if (signatures != null) {
			for (String si : signatures) {
				if (TextUtils.equals(sign, si)) {
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Exact string membership in the configured list; there is no pattern matching here, unlike
	 * entry names in matchSignatures.
	 */
	private static boolean isInConfigList(String packageName) {
	    List<String> allowInstallPkgNames = AppConfig.getInstance().getAllowInstallPkgNames();
	    return allowInstallPkgNames.contains(packageName);
	}

	/**
	 * Returns false on null input, when there are no signatures, or on any exception. In those
	 * cases the caller refuses the package.
	 */
	private static boolean verifyPackageSignature(Context context, String packageName) {
		// Only the package name reaches AppUtils, but a context whose package manager is missing
		// is refused before any lookup.
		if ((context == null) || (context.getPackageManager() == null) || (packageName == null)) {
			return false;
		}
		try {
		    // The do/while(true) loop runs once and is used only so that break can jump to the
		    // shared "return false" at the end.
		    do {
	            Signature[] sigs = AppUtils.getSigningSignatures(packageName);
	            if ((sigs == null) || (sigs.length <= 0)) {
	                break;
	            }
		        int size = sigs.length;
		        String[] localPkgSignStrs = new String[size];
		        for (int i = 0; i < size; i++) {
		            Signature sign = sigs[i];
		            // First attempt: the textual form Signature.toCharsString produces, which must
		            // be in the same form as the stored strings for an exact match.
		            localPkgSignStrs[i] = sign.toCharsString();
		        }
		        // The lock serializes readers of the shared list.
		        synchronized (trustedSignatures) {
		            int idx = matchSignatures(packageName, localPkgSignStrs, true);
		            if (idx >= 0) {
		                return true;
		            }
		        }
                // Second attempt with a different text form. The same array is overwritten index
                // by index, so the in-place sort done by the first match has no lasting effect.
                for (int i = 0; i < size; i++) {
                    Signature sign = sigs[i];
                    localPkgSignStrs[i] = ByteHex.toHex(null, sign.toByteArray());
                }
		        synchronized (trustedSignatures) {
                    int idx = matchSignatures(packageName, localPkgSignStrs, true);
                    if (idx >= 0) {
                        return true;
                    }
                }
		        // Neither string form matched, so control leaves the loop and the method returns
		        // false.
		        break;
		    } while (true);
        } catch (Exception ex) {
            Log.e("IdAccessGuard", "Failed to check signatures " + ex);
		}
		return false;
	}

	/**
	 * Replaces null entries with empty strings and sorts the array in place.
	 */
	private static void normalizeSignatures(String[] mSignatures) {
		if ((mSignatures != null) && (mSignatures.length > 0)) {
			for (int i = mSignatures.length - 1; i >= 0; i--) {
				if (mSignatures[i] == null) {
					mSignatures[i] = "";
				}
			}
			if (mSignatures.length > 1) {
				Arrays.sort(mSignatures);
			}
		}
	}

	/**
	 * Built only by the static initializer. The signatures array is the varargs array itself,
	 * stored after normalizeSignatures has sorted it.
	 */
	private static class PackageSignature {
		private String packageName;
		private String[] signatures;

		private PackageSignature(String pkgName, String... signs) {
			this.packageName = pkgName;
			normalizeSignatures(signs);
			this.signatures = signs;
		}
	}
}
