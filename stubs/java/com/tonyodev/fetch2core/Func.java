// Stand-in for the Fetch2 download manager (com.tonyodev.fetch2core, not served): see com.tonyodev.fetch2.Fetch.
package com.tonyodev.fetch2core;

public interface Func<R> {
    void call(R result);
}
