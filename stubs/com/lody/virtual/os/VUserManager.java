/* Stand-in for the virtual-space engine's users: user 0 exists from the start; clones run as one user at a time. */
package com.lody.virtual.os;

import java.util.ArrayList;
import java.util.List;

public class VUserManager {
    private static final VUserManager manager = new VUserManager();
    private final List<String> userNames = new ArrayList<>();
    private int currentUser;

    private VUserManager() {
        userNames.add("0");
    }

    public static VUserManager get() {
        return manager;
    }

    /**
     * Returns the new id as an int, while the engine returns a VUserInfo.
     */
    public synchronized int createUser(String name, int flags) {
        userNames.add(name);
        return userNames.size() - 1;
    }

    public synchronized void setCurrentUser(int userId) {
        currentUser = userId;
    }

    public synchronized String getUserName() {
        return userNames.get(currentUser);
    }
}
