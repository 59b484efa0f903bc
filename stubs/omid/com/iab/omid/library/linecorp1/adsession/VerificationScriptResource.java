// Part of a stand-in for the OMID library that OmidReflector looks up by name (test scope), written from its lookups.
package com.iab.omid.library.linecorp1.adsession;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iab.omid.library.linecorp1.OmidCalls;

import java.net.URL;

/** A verification script URL (vendor key and parameters are not kept). */
public final class VerificationScriptResource {
    @NonNull public final URL url;

    private VerificationScriptResource(@NonNull URL url) {
        this.url = url;
        OmidCalls.record("VerificationScriptResource.create");
    }

    @NonNull
    public static VerificationScriptResource createVerificationScriptResourceWithParameters(
            @Nullable String vendorKey, @NonNull URL url, @Nullable String params) {
        // OMID refuses an empty vendor key or parameters; this stub ignores both.
        return new VerificationScriptResource(url);
    }

    @NonNull
    public static VerificationScriptResource createVerificationScriptResourceWithoutParameters(@NonNull URL url) {
        return new VerificationScriptResource(url);
    }
}
