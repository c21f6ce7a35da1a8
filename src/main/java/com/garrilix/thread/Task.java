/*
 * Abstract Runnable type that the methods of MainHandler require for submitted work.
 */
package com.garrilix.thread;

public abstract class Task implements Runnable {
}
