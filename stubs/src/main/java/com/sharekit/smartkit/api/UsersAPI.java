// Stand-in for the sharekit (smartkit) UsersAPI, a Weibo user API wrapper; the code only declares
// fields of this type.
package com.sharekit.smartkit.api;

public class UsersAPI {
}
