// Stand-in for the ad SDK, which is not in this project and no registry serves: only the members
// the app calls, answering with plain placeholder ads.
package com.bravevan;

/** The reward server's verdict on a watched reward video. */
public class RewardServerCallBackInf {
    public boolean rewardVerify;
    public int rewardAmount;
    public String rewardName;
    public int errorCode;
    public String errMsg;
    public String supId;
}
