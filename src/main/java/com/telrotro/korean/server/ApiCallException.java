/*
 * Checked failure of an API call, typed as an IOException subtype.
 */
package com.telrotro.korean.server;

import java.io.IOException;

public class ApiCallException extends IOException {
}
