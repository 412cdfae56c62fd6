// Stand-in for the DU ad SDK's native ad loader type com.duapps.ad.l (obfuscated); the app only
// declares fields of this type.
package com.duapps.ad;

public class l {
}
