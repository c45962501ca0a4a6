// Stand-in for an ad network SDK class (outside code, not the real SDK): it loads and shows no ad.
package com.google.ads;

public interface Ad {
}
