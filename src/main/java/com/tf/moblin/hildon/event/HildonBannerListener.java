/*
 * Callback interface with one method, bannerClosed, which receives a HildonBannerEvent.
 */
package com.tf.moblin.hildon.event;

public interface HildonBannerListener {
	public void bannerClosed(HildonBannerEvent e);
}
