// Stand-in for Google Mobile Ads (not rebuilt here): the state initialising ends in.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus
{
}
