package com.sollazo.business.widget.wheel;

/**
 * Marker type for wheel adapters; it declares no methods.
 */
public interface WheelAdapter {
}
