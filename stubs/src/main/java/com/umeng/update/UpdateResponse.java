// Stand-in for the Umeng update SDK's UpdateResponse, the description of a newer version. The
// stand-in agent never finds one.
package com.umeng.update;

public class UpdateResponse {
}
