/*
 * User-friendly error carrying the localized no-more-data message.
 */
package com.telrotro.korean.server;

import com.telrotro.korean.R;
import com.telrotro.korean.core.MEApplication;
import com.telrotro.korean.core.MEException;

public class EmptyDataException extends MEException.MEUserFriendlyException {
    public EmptyDataException() {
        // Reads the string through the application singleton, so that object must exist before
        // construction.
        super(MEApplication.get().getString(R.string.no_more_data));
    }
}
