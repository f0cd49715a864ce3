// Stand-in for the Hyphenate (Easemob) chat SDK, not served by any registry: its group manager.
// The app only asks it to load the groups, which this stand-in keeps in memory already.
package com.hyphenate.chat;

public class EMGroupManager {

    EMGroupManager() {
    }

    public void loadAllGroups() {
    }
}
