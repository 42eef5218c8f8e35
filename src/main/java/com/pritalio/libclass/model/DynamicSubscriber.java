package com.pritalio.libclass.model;

/**
 * One user whose streams are received while dynamic subscription is on, read from the class
 * page's JSON.
 */
public class DynamicSubscriber {
    public int nodeId;
}
