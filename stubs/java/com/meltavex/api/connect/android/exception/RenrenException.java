/* Stand-in for the Renren SDK's exception. */
package com.meltavex.api.connect.android.exception;

public class RenrenException extends Exception {
}
