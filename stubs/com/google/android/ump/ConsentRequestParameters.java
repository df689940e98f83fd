/*
 * Carries only the under-age tag from its builder to the request; this stub keeps it in a public
 * field, where the User Messaging Platform SDK exposes isTagForUnderAgeOfConsent() and its builder
 * also takes debug settings.
 */
package com.google.android.ump;

/**
 * Stand-in for the User Messaging Platform (consent) SDK, which this machine cannot reach.
 */
public class ConsentRequestParameters {
    public final boolean tagForUnderAgeOfConsent;

    ConsentRequestParameters(boolean tagForUnderAgeOfConsent) {
        this.tagForUnderAgeOfConsent = tagForUnderAgeOfConsent;
    }

    public static class Builder {
        private boolean tagForUnderAgeOfConsent;

        public Builder setTagForUnderAgeOfConsent(boolean tag) {
            tagForUnderAgeOfConsent = tag;
            return this;
        }

        public ConsentRequestParameters build() {
            return new ConsentRequestParameters(tagForUnderAgeOfConsent);
        }
    }
}
