package com.garrilix.wifi.detect.view;

import android.support.v7.widget.DefaultItemAnimator;

/**
 * Item animator of the detection lists: the default fade, with the add duration the caller sets.
 */
public class DetectItemAnimator extends DefaultItemAnimator {
}
