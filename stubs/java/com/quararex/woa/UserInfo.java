/* Stand-in for the sign-in SDK's local user. */
package com.quararex.woa;

public class UserInfo {
}
