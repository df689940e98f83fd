package com.google.firebase.installations;

/**
 * Stand-in for Firebase Installations' auth-token result, an outside service this machine cannot
 * reach (the library is not on Maven Central); nothing here creates one.
 */
public abstract class InstallationTokenResult {
}
