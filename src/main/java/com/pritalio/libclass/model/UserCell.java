package com.pritalio.libclass.model;

/**
 * One user in a list from the class page (users on stage, users zoomed), read from its JSON.
 */
public class UserCell {
    public int nodeId;
}
