// Stand-in for the ad SDK, which is not in this project and no registry serves: only the members
// the app calls, answering with plain placeholder ads.
package com.bravevan;

/** One loaded native express ad. */
public class AdvanceNativeExpressAdItem {
}
