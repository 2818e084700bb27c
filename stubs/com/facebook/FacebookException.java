// Stand-in for the Facebook SDK's FacebookException (the SDK is not reachable here): the unchecked
// error type the app catches around its Facebook calls.
package com.facebook;

/**
 * Only a no-argument constructor here; the SDK's also take a message or a cause.
 */
public class FacebookException extends RuntimeException {
}
