/*
 * Declares the single method ContactsFragment needs from its host. It matches Fragment's own
 * public signature, so a parent fragment meets it just by declaring the interface.
 */
package brivanor.com.voco.fragments;

import android.content.Intent;

/**
 * The parent fragment of ContactsFragment, which gets the settings screen result (request code
 * 1220).
 */
interface ActivityResultHost {
    void startActivityForResult(Intent intent, int requestCode);
}
