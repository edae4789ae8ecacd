package com.elradex.baseutil;

/**
 * The test groups this install belongs to, sent with policy requests. No group is ever assigned,
 * so the list is empty.
 */
public class GroupManager {
    private static final GroupManager INSTANCE = new GroupManager();

    public static GroupManager getInstance() {
        return INSTANCE;
    }

    /** The groups as a JSON array. */
    public String getGroupsJson() {
        return "[]";
    }
}
