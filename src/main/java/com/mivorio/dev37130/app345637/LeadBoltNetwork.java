package com.mivorio.dev37130.app345637;

/**
 * Stand-in: ad network slot of AdNetworkManager. The network is not rebuilt, so it is never ready
 * and shows nothing.
 */
public final class LeadBoltNetwork extends AdNetwork {
}
