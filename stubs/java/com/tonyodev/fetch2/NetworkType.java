// Stand-in for the Fetch2 download manager (com.tonyodev.fetch2, not served): see Fetch. Only the members the app
// calls.
package com.tonyodev.fetch2;

/** Only ALL: this replacement does not watch the network type. */
public enum NetworkType {
    ALL
}
