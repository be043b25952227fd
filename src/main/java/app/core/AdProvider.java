package app.core;

import com.netease.ad.AdController;

/** Hands out the ad controller of an ad place: a comic's id (or null), the place's type and its size. */
public interface AdProvider {
    AdController getAdController(String id, int type, int size);
}
