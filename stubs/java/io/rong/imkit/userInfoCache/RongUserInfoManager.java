// Stand-in for RongCloud IMKit 2.x (not served): user and group info caches, filled by the app's providers.
package io.rong.imkit.userInfoCache;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.UserInfo;

public class RongUserInfoManager {
    private static final RongUserInfoManager INSTANCE = new RongUserInfoManager();

    private final Map<String, UserInfo> users = new HashMap<>();
    private final Map<String, Group> groups = new HashMap<>();
    /** Ids the provider was already asked for and answered later (or never): it is asked once. */
    private final Set<String> askedUsers = new HashSet<>();
    private final Set<String> askedGroups = new HashSet<>();
    private RongIM.UserInfoProvider userInfoProvider;
    private RongIM.GroupInfoProvider groupInfoProvider;
    private boolean cacheUsers;
    private boolean cacheGroups;

    public static RongUserInfoManager getInstance() {
        return INSTANCE;
    }

    public synchronized void setUserInfoProvider(RongIM.UserInfoProvider provider, boolean isCacheUserInfo) {
        userInfoProvider = provider;
        cacheUsers = isCacheUserInfo;
    }

    public synchronized void setGroupInfoProvider(RongIM.GroupInfoProvider provider, boolean isCacheGroupInfo) {
        groupInfoProvider = provider;
        cacheGroups = isCacheGroupInfo;
    }

    /** The cached user, else what the provider answers now (null when it answers later through the cache). */
    public UserInfo getUserInfo(String userId) {
        RongIM.UserInfoProvider provider;
        synchronized (this) {
            UserInfo cached = users.get(userId);
            if (cached != null || userId == null || askedUsers.contains(userId)) {
                return cached;
            }
            provider = userInfoProvider;
        }
        UserInfo userInfo = provider == null ? null : provider.getUserInfo(userId);
        if (userInfo == null && provider != null) {
            synchronized (this) {
                askedUsers.add(userId);
            }
        }
        if (userInfo != null && cacheUsers) {
            setUserInfo(userInfo);
        }
        return userInfo;
    }

    /** The cached group, else what the provider answers now (null when it answers later through the cache). */
    public Group getGroupInfo(String groupId) {
        RongIM.GroupInfoProvider provider;
        synchronized (this) {
            Group cached = groups.get(groupId);
            if (cached != null || groupId == null || askedGroups.contains(groupId)) {
                return cached;
            }
            provider = groupInfoProvider;
        }
        Group group = provider == null ? null : provider.getGroupInfo(groupId);
        if (group == null && provider != null) {
            synchronized (this) {
                askedGroups.add(groupId);
            }
        }
        if (group != null && cacheGroups) {
            setGroupInfo(group);
        }
        return group;
    }

    public synchronized void setUserInfo(UserInfo userInfo) {
        users.put(userInfo.getUserId(), userInfo);
    }

    public synchronized void setGroupInfo(Group group) {
        groups.put(group.getId(), group);
    }
}
