// Stand-in for the Fetch2 download manager (com.tonyodev.fetch2core, not served): see com.tonyodev.fetch2.Fetch.
package com.tonyodev.fetch2core;

/** A part of a download; this replacement downloads over one connection and reports no blocks. */
public interface DownloadBlock {
}
