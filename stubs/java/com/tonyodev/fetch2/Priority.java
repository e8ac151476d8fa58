// Stand-in for the Fetch2 download manager (com.tonyodev.fetch2, not served): see Fetch. Only the members the app
// calls.
package com.tonyodev.fetch2;

public enum Priority {
    LOW, NORMAL, HIGH
}
