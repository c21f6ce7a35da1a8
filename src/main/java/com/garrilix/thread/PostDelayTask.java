package com.garrilix.thread;

/**
 * A Task posted with a delay through MainHandler.postDelayed.
 */
public abstract class PostDelayTask extends Task {
}
