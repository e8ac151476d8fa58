// Stand-in for the Fetch2 download manager (com.tonyodev.fetch2, not served): see Fetch. Only the members the app
// calls.
package com.tonyodev.fetch2;

public enum Error {
    /** The server answered 404. */
    HTTP_NOT_FOUND,
    /** The server answered with another status that is not a success. */
    REQUEST_NOT_SUCCESSFUL,
    /** The connection or the file failed. */
    UNKNOWN
}
