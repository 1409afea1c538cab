/*
 * Carries channel, user, session and routing values. In set(), it copies them into the channel,
 * user and global stores, installs the session JWT and writes the veil id through PrefSupervisor.
 */
package com.dordavel.channel.plugin.android.model.repo;

import com.dordavel.channel.plugin.android.ChannelIO;
import com.dordavel.channel.plugin.android.global.PrefSupervisor;
import com.dordavel.channel.plugin.android.model.rest.RouteInfo;
import com.dordavel.channel.plugin.android.model.rest.User;

import io.channel.plugin.android.global.ChannelFrontJWT;
import io.channel.plugin.android.model.api.Channel;
import io.channel.plugin.android.store.ChannelStore;
import io.channel.plugin.android.store.GlobalStore;
import io.channel.plugin.android.store.UserStore;

public class PluginRepo extends BaseRepo {

    private Channel channel;
    private User user;
    private String sessionJWT;
    private String veilId;
    private String namespace;
    private RouteInfo routeInfo;

    public Channel getChannel() {
        return channel;
    }

    public User getUser() {
        return user;
    }

    public String getSessionJWT() {
        return sessionJWT;
    }

    public String getVeilId() {
        return veilId;
    }

    public String getNamespace() {
        return namespace;
    }

    public RouteInfo getRouteInfo() {
        return routeInfo;
    }

    @Override
    public void set() {
        ChannelStore.get().getChannelState().set(channel);
        UserStore.get().getUser().set(getUser());
        GlobalStore.get().getVeilId().set(getVeilId());
        // getRouteInfo() is dereferenced without a check, so routeInfo must be non-null before
        // set(); isValid does not test it.
        GlobalStore.get().getSocketUrl().set(getRouteInfo().getUrl());
        GlobalStore.get().getNamespace().set(getNamespace());
        ChannelFrontJWT.setJwt(getSessionJWT());
        // The veil id goes both into GlobalStore and through PrefSupervisor with the application
        // context.
        PrefSupervisor.setVeilId(ChannelIO.getAppContext(), getVeilId());
    }

    @Override
    public boolean isValid() {
        // True only when both channel and user are present; sessionJWT, veilId, namespace and
        // routeInfo are not checked.
        return channel != null && user != null;
    }
}
