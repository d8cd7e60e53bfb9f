/*
 * Empty event type that carries no data; it is the argument passed to
 * HildonBannerListener.bannerClosed.
 */
package com.tf.moblin.hildon.event;

public class HildonBannerEvent {
}
